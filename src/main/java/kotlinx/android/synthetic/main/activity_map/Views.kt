// The views of layout activity_map by their ids, as kotlin-android-extensions would give them.
package kotlinx.android.synthetic.main.activity_map

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.torritro.allefolders.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)

val Activity.nearby_shops: RecyclerView get() = findViewById(R.id.nearby_shops)

val Activity.shop_url: TextView get() = findViewById(R.id.shop_url)

val Activity.base_progress: View get() = findViewById(R.id.base_progress)
