package com.torritro.folderfan.features.categories

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torritro.allefolders.R
import com.torritro.folderfan.brochures.BrochuresPresenter
import com.torritro.folderfan.common.analytics2.ScreenName
import com.torritro.folderfan.common.base.BaseListFragment
import com.torritro.folderfan.common.base.ToolbarHelper
import com.torritro.folderfan.common.tracking.PagedGridLayoutManager
import com.torritro.folderfan.common.tracking.PagingSnapHelper
import com.torritro.folderfan.ui.brochureitems.BrochureViewHolderManager
import com.torritro.folderfan.ui.brochureitems.ColumnWidthPlaceholderViewHolderManager
import com.torritro.folderfan.ui.brochureitems.ShopTitleViewHolderManager
import javax.inject.Inject
import com.torritro.folderfan.api.models.BrochureOpenSource
import com.torritro.folderfan.presenter.brochure.BrochureViewActivity

/**
 * A paged grid of brochures: those of one category, or the newest ones (the new offers scene)
 * when no category is given. Showing a category counts a visit of it; opening a brochure marks it
 * read and shows it in the viewer.
 */
class CategoryBrochuresFragment : BaseListFragment() {
    @Inject
    lateinit var presenter: BrochuresPresenter

    @Inject
    lateinit var brochureViewHolderManager: BrochureViewHolderManager

    @Inject
    lateinit var columnWidthPlaceholderViewHolderManager: ColumnWidthPlaceholderViewHolderManager

    private val categoryId: String?
        get() = arguments?.getString(CATEGORY_ID)

    override fun createItemManagers() = listOf(brochureViewHolderManager, columnWidthPlaceholderViewHolderManager, ShopTitleViewHolderManager())

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val rows = resources.getInteger(R.integer.grid_rows)
        return PagedGridLayoutManager(context, rows, resources.getInteger(R.integer.grid_columns)).apply {
            // The empty or error message takes a whole column.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = if (itemAdapter.getItemViewType(position) == MESSAGE_TYPE) rows else 1
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val categoryId = categoryId
        if (savedInstanceState == null && categoryId != null) {
            presenter.countVisit(categoryId)
        }
    }

    override fun onStart() {
        super.onStart()
        analyticsTracker.trackScreenView(if (categoryId == null) ScreenName.NEW_OFFERS else ScreenName.CATEGORY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? ToolbarHelper)?.setToolbarTitles(arguments?.getString(CATEGORY_NAME) ?: getString(R.string.drawer_offers), "")
        view.findViewById<View>(R.id.progress_bar).visibility = View.GONE
        view.findViewById<View>(R.id.refresh_layout).isEnabled = false
        PagingSnapHelper().attachToRecyclerView(view.findViewById(R.id.recycler_view))
        disposables.addAll(
                presenter.items(categoryId).subscribe(itemAdapter),
                presenter.openedBrochures.subscribe {
                    startActivity(BrochureViewActivity.createIntent(requireContext(), it.id, it.cover.id, BrochureOpenSource.DEFAULT))
                })
    }

    companion object {
        private const val CATEGORY_ID = "category_id"
        private const val CATEGORY_NAME = "category_name"
        private const val MESSAGE_TYPE = 2

        /** The brochures of the category, titled with its name. */
        @JvmStatic
        fun newInstance(categoryId: String, categoryName: String) = CategoryBrochuresFragment().apply {
            arguments = bundleOf(CATEGORY_ID to categoryId, CATEGORY_NAME to categoryName)
        }

        /** The new offers scene: the newest brochures. */
        @JvmStatic
        fun newOffers() = CategoryBrochuresFragment()
    }
}
