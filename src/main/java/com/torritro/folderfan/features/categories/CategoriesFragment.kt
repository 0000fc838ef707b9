package com.torritro.folderfan.features.categories

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import com.torritro.allefolders.R
import com.torritro.folderfan.activities.MainView
import com.torritro.folderfan.categories.presenter.CategoryListPresenter
import com.torritro.folderfan.common.analytics2.ScreenName
import com.torritro.folderfan.common.base.BaseListFragment
import com.torritro.folderfan.common.base.ToolbarHelper
import com.torritro.folderfan.common.tracking.PagedGridLayoutManager
import com.torritro.folderfan.common.tracking.PagingSnapHelper
import com.torritro.folderfan.ui.brochureitems.ColumnWidthPlaceholderViewHolderManager
import com.torritro.folderfan.ui.brochureitems.ShopTitleViewHolderManager
import javax.inject.Inject

/**
 * The categories scene: a paged grid with the new offers and favourites tiles and the server's
 * categories, the most visited first. A category opens its brochures, a tile its scene; pulling
 * reloads the categories, and a failed load offers to retry.
 */
class CategoriesFragment : BaseListFragment() {
    @Inject
    lateinit var presenter: CategoryListPresenter

    @Inject
    lateinit var columnWidthPlaceholderViewHolderManager: ColumnWidthPlaceholderViewHolderManager

    override fun createItemManagers() = listOf(CategoryTileViewHolderManager(), columnWidthPlaceholderViewHolderManager, ShopTitleViewHolderManager())

    override fun createLayoutManager(): RecyclerView.LayoutManager =
            PagedGridLayoutManager(context, resources.getInteger(R.integer.grid_rows), resources.getInteger(R.integer.grid_columns))

    override fun onStart() {
        super.onStart()
        analyticsTracker.trackScreenView(ScreenName.CATEGORY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper.setTitle(activity, R.string.drawer_categories)
        val refresh = view.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.refresh_layout)
        refresh.setOnRefreshListener { presenter.reloadAction() }
        PagingSnapHelper().attachToRecyclerView(view.findViewById(R.id.recycler_view))
        disposables.addAll(
                presenter.adapterItemsFlowable.subscribe(itemAdapter),
                presenter.adapterItemsFlowable.subscribe { refresh.isRefreshing = false },
                presenter.adapterItemsVisible.subscribe(RxView.visibility(view.findViewById(R.id.progress_bar))),
                // A tile's cover is set on the shown item, so that item is drawn again.
                presenter.changedItemIndex.subscribe { itemAdapter.notifyItemChanged(it) },
                presenter.errorsFlowable.subscribe {
                    Snackbar.make(view, R.string.scenes_load_error, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.scenes_retry) { presenter.reloadAction() }
                            .show()
                },
                presenter.openCategoryEvents.subscribe { show(CategoryBrochuresFragment.newInstance(it.id, it.name)) },
                // A tile's scene is shown by the home, which selects it in the drawer too.
                presenter.openSceneEvents.subscribe { (activity as? MainView)?.showItems(it) })
    }

    /** Shows the category's brochures in this scene's place; Back comes back here. */
    private fun show(scene: Fragment) {
        parentFragmentManager.beginTransaction().replace(id, scene).addToBackStack(null).commit()
    }

    companion object {
        @JvmStatic
        fun newInstance() = CategoriesFragment()
    }
}
