// The views of layout activity_main by id, as the Kotlin Android Extensions plugin named them.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.torritro.allefolders.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.drawer_layout: DrawerLayout get() = findViewById(R.id.drawer_layout)
val Activity.drawer_content: View get() = findViewById(R.id.drawer_content)
val Activity.drawer_items: RecyclerView get() = findViewById(R.id.drawer_items)
val Activity.content: View get() = findViewById(R.id.content)
val Activity.welcome_in_new_app_overlay: View get() = findViewById(R.id.welcome_in_new_app_overlay)
val Activity.button_continue: View get() = findViewById(R.id.button_continue)
val Activity.center_toolbar_subtitle: View get() = findViewById(R.id.center_toolbar_subtitle)
