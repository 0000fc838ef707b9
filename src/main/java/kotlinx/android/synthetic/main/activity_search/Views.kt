// Stands in for the Kotlin Android Extensions' synthetic views of R.layout.activity_search: the
// activity's views by their ids.
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.torritro.allefolders.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
val Activity.progress: View get() = findViewById(R.id.progress)
