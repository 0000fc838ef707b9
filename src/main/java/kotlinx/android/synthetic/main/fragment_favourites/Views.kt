// Stands in for the Kotlin Android Extensions' synthetic views of the favourites list layout
// (R.layout.fragment_list, which BaseListFragment inflates): the fragment's views by their ids.
package kotlinx.android.synthetic.main.fragment_favourites

import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torritro.allefolders.R

val Fragment.refresh_layout: SwipeRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
val Fragment.recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
val Fragment.progress_bar: ProgressBar get() = requireView().findViewById(R.id.progress_bar)
val Fragment.orientation_refresh_layout: LinearLayout get() = requireView().findViewById(R.id.orientation_refresh_layout)
