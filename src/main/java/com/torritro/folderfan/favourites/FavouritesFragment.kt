/*
 * Shows the user's favourites either as a horizontally paged brochure grid or as a vertical shop
 * grid, driven entirely by streams from FavouritesPresenter. onViewCreated wires the refresh
 * layout and two scroll listeners, then subscribes to every presenter stream and collects each
 * Disposable in disposables. The contentType stream rebuilds the layout manager and switches
 * orientation, snapping and the indicator decoration for each mode. The save menu item reads the
 * saveEnabled and saveVisible fields in onPrepareOptionsMenu, so every change to them is followed
 * by invalidateOptionsMenu. Only saveVisible survives recreation, through the saved-state bundle.
 */
package com.torritro.folderfan.favourites

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.torritro.allefolders.R
import com.torritro.folderfan.activities.MainView
import com.torritro.folderfan.api.models.BrochureOpenSource
import com.torritro.folderfan.common.LayoutBinding
import com.torritro.folderfan.common.NotificationIntents
import com.torritro.folderfan.common.analytics2.ScreenName
import com.torritro.folderfan.common.base.BaseListFragment
import com.torritro.folderfan.common.list.EndlessScrollListener
import com.torritro.folderfan.common.list.LoadingViewHolderManager
import com.torritro.folderfan.common.rx.ViewExtensionsKt
import com.torritro.folderfan.common.rxlog.ConfirmDialog
import com.torritro.folderfan.common.tracking.DateFormatter
import com.torritro.folderfan.common.tracking.PagingSnapHelper
import com.torritro.folderfan.common.widget.CircleIndicatorDecoration
import com.torritro.folderfan.prefs.AppPreferences
import com.torritro.folderfan.presenter.brochure.BrochureViewActivity
import com.torritro.folderfan.presenter.settings.notifications.NotificationsDialogFactory
import com.torritro.folderfan.favourites.FavouritesPresenter.ContentType.BROCHURES
import com.torritro.folderfan.favourites.FavouritesPresenter.ContentType.SHOPS
import com.torritro.folderfan.ui.brochureitems.BrochureViewHolderManager
import com.torritro.folderfan.ui.brochureitems.ColumnWidthPlaceholderViewHolderManager
import com.torritro.folderfan.ui.brochureitems.ShopTitleViewHolderManager
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import javax.inject.Inject
import timber.log.Timber
import kotlinx.android.synthetic.main.fragment_favourites.*

class FavouritesFragment : BaseListFragment() {
    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var presenter: FavouritesPresenter

    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var brochureViewHolderManager: BrochureViewHolderManager

    @Inject
    lateinit var columnWidthPlaceholderViewHolderManager: ColumnWidthPlaceholderViewHolderManager

    // Replaced on every contentType emission; the span lookup reads it when called, so it always
    // sees the current instance.
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var circleIndicatorDecoration: CircleIndicatorDecoration
    // Created in onAttach, before any view exists; it is attached only in BROCHURES mode and
    // detached in SHOPS mode.
    private lateinit var snapToBlock: PagingSnapHelper
    // These two flags are read only by onPrepareOptionsMenu, so each write must be followed by
    // invalidateOptionsMenu to take effect.
    private var saveEnabled = false
    private var saveVisible = false

    // Built on first access, which is the contentLoading subscription at the end of onViewCreated.
    private val adView by lazy { createAdView(R.string.ad_mob_advertise_id_favourites) }

    // Falls back to the empty-location text when the stored address name is blank, e.g. a name of
    // "" yields location_empty_toolbar_text.
    private val locationTitle: String
        get() {
            val address = appPreferences.address
            return if (address.name.isNotEmpty()) address.name
            else getString(R.string.location_empty_toolbar_text)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        snapToBlock = PagingSnapHelper()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called and the save
        // action never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_save -> {
            presenter.emitSave()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // findItem returns null if the inflated menu lacks the item, in which case the safe calls
        // skip both updates.
        val menuItem = menu.findItem(R.id.action_save)
        menuItem?.isEnabled = saveEnabled
        menuItem?.isVisible = saveVisible
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only visibility is stored; onViewStateRestored reads it back under the same key.
        outState.putBoolean(SAVE_STATE_KEY, saveVisible)
    }

    override fun onStart() {
        super.onStart()
        analyticsTracker.trackScreenView(ScreenName.FAVOURITES)
        presenter.resetLoadMoreCounter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.invalidateOptionsMenu()
        (context as MainView).setTitleWithSubtitle(R.string.menu_favorites_title, locationTitle)

        refresh_layout.setOnRefreshListener { presenter.refresh() }
        
        // context!! throws if the fragment is detached; one decoration instance per view lets the
        // add and remove calls below act on the same object.
        circleIndicatorDecoration = createCircleIndicatorDecoration(context!!)

        // Calls presenter.loadMore when scrolling nears the end, using the same page size of six
        // as ScrollListener.
        recycler_view.addOnScrollListener(
            EndlessScrollListener(
                refresh_layout,
                { presenter.loadMore() },
                ITEMS_PER_PAGE
            )
        )
        recycler_view.addOnScrollListener(ScrollListener(recycler_view, this))


        disposables.addAll(
            presenter.subscribe(),
            presenter.successList.subscribe(itemAdapter),
            presenter.errors.subscribe(ErrorLogger),
            presenter.successFlowable.subscribe(RxView.visibility(progress_bar)),
            presenter.loadingState.subscribe { state ->
                refresh_layout?.setRefreshing(state)
            },
            presenter.contentType.subscribe {
                Timber.d("List mode $it")
                gridLayoutManager = GridLayoutManager(context, resources.getInteger(R.integer.grid_rows))
                gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    // Title, shop and brochure view types take the whole span count, filling a
                    // full row (or column when horizontal); every other type takes one span, e.g.
                    // with three spans a shop item uses all three while a placeholder uses one.
                    override fun getSpanSize(position: Int): Int {
                        val viewType = itemAdapter.getItemViewType(position)
                        return if (viewType == TITLE_ITEM_TYPE
                            || viewType == SHOP_ITEM_TYPE
                            || viewType == BROCHURE_ITEM_TYPE) {
                            gridLayoutManager.spanCount
                        } else {
                            SINGLE_SPAN
                        }
                    }
                })
                recycler_view.layoutManager = gridLayoutManager
                // BROCHURES gives horizontal paging with snap and indicator and a vertical outer
                // layout; SHOPS reverses all of these; any other type only resets the span count
                // and drops the indicator, leaving orientation and snapping unchanged.
                when(it) {
                    BROCHURES -> {
                        gridLayoutManager.spanCount = resources.getInteger(R.integer.grid_rows)
                        gridLayoutManager.orientation = RecyclerView.HORIZONTAL
                        snapToBlock.attachToRecyclerView(recycler_view)
                        ViewExtensionsKt.safeAddItemDecoration(recycler_view, circleIndicatorDecoration)
                        orientation_refresh_layout.setOrientation(RecyclerView.VERTICAL)
                    }
                    SHOPS -> {
                        gridLayoutManager.spanCount = resources.getInteger(R.integer.grid_shops_columns)
                        gridLayoutManager.orientation = RecyclerView.VERTICAL
                        snapToBlock.attachToRecyclerView(null)
                        ViewExtensionsKt.safeRemoveItemDecoration(recycler_view, circleIndicatorDecoration)
                        orientation_refresh_layout.setOrientation(RecyclerView.HORIZONTAL)
                    }
                    else -> {
                        gridLayoutManager.spanCount = resources.getInteger(R.integer.grid_shops_columns)
                        ViewExtensionsKt.safeRemoveItemDecoration(recycler_view, circleIndicatorDecoration)
                    }
                }
            },
            presenter.saveResults.subscribe {
                // Any emission is tracked as notifications being enabled; the emitted value is
                // ignored.
                analyticsTracker.trackEnableNotifications(true)
            },
            presenter.brochureClicks
                .flatMapMaybe {
                    // Each brochure click waits on a confirm dialog; flatMapMaybe lets a dismissed
                    // dialog emit nothing, and only an explicit yes shows the empty state.
                    ConfirmDialog.INSTANCE.confirm(
                        AlertDialog.Builder(activity!!),
                        R.string.regional_brochure_warning,
                        android.R.string.ok,
                        android.R.string.cancel)
                }
                .subscribe { yesSelected ->
                    if (yesSelected) {
                        (context as MainView).showEmptyState()
                    }
                },
            presenter.brochureOpened.subscribe {
                analyticsTracker.trackFavouritesOpen(it.shop.name)
                // Opens the brochure by id and cover id, tagged with FAVOURITES as its source.
                startActivity(BrochureViewActivity[activity!!, it.id, it.cover.id, BrochureOpenSource.FAVOURITES])
            },
            presenter.emptyState
                .subscribe {
                    // An empty state shows the save action and turns refreshing off; a non-empty
                    // state hides save and turns refreshing on.
                    saveVisible = it
                    (context as MainView).setRefreshing(!it)
                    activity?.invalidateOptionsMenu()
                },
            presenter.selectionState
                .subscribe {
                    saveEnabled = it
                    activity?.invalidateOptionsMenu()
                },
            presenter.shopsPublisher.connect(),
            presenter.shopsPublisher.subscribe {
                if (it.canLoadMoreData) {
                    presenter.requestPage(it.offset)
                }
            },
            presenter.favouriteIds.subscribe { ids ->
                activity?.let { ShopSubscriptionDialog.createDialog(it) { presenter.onShopIdsSelected(ids) }.show() }
            },
            presenter.shopNotifications.subscribe(NotificationPromptListener(this)),
            presenter.contentLoading.subscribe(RxView.visibility(adView))
        )
    }

    class NotificationPromptListener(
        private val fragment: FavouritesFragment
    ) : Consumer<Any> {
        /**
         * The emitted value is ignored; the prompt appears only when notifications are disabled
         * for the app, and its action starts the NotificationIntents intent.
         */
        override fun accept(it: Any?) {
            fragment.activity?.let { activity ->
                if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                    NotificationsDialogFactory.createDisabledNotificationsDialog(activity) {
                        fragment.startActivity(NotificationIntents[activity])
                    }.show()
                }
            }
        }
    }

    // LayoutBinding maps item_title to ItemViewHolder for TitleAdapterItem entries; the other
    // managers handle brochures, shops, shop titles, loading rows and column placeholders.
    override fun createItemManagers() = listOf(
        brochureViewHolderManager,
        ShopAdapterDelegate(),
        LayoutBinding(R.layout.item_title, ::ItemViewHolder, TitleAdapterItem::class.java),
        ShopTitleViewHolderManager(),
        LoadingViewHolderManager(),
        columnWidthPlaceholderViewHolderManager
    )

    // Returning null leaves the RecyclerView without a layout manager until contentType emits and
    // installs a GridLayoutManager.
    override fun createLayoutManager(): RecyclerView.LayoutManager? {
        return null
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // savedInstanceState is null on first creation, so restoration runs only after recreation
        // and mirrors what an emptyState emission would do.
        savedInstanceState?.let {
            saveVisible = it.getBoolean(SAVE_STATE_KEY)
            (context as MainView).setRefreshing(!it.getBoolean(SAVE_STATE_KEY))
            activity?.invalidateOptionsMenu()
        }
    }

    class ScrollListener internal constructor(
        private val recyclerView: RecyclerView,
        private val fragment: FavouritesFragment
    ) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // The cast holds because GridLayoutManager extends LinearLayoutManager.
            val lm = this.recyclerView.layoutManager as LinearLayoutManager
            val item = lm.findFirstCompletelyVisibleItemPosition()
            // Once scrolling stops, report the page of the first fully visible item
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Integer division turns a position into a page, e.g. position 13 gives 13 / 6 =
                // 2; with no fully visible item the position is -1, which gives page 0.
                val page = item / ITEMS_PER_PAGE
                fragment.presenter.unreadCount.onNext(page)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Forwards only the horizontal delta on every scroll callback; dy is ignored.
            fragment.presenter.unreadCountInput.onNext(dx)
        }
    }

    companion object {
        /**
         * These must match the view types the item managers report, since the span lookup compares
         * against them.
         */
        private const val BROCHURE_ITEM_TYPE = 4
        private const val SHOP_ITEM_TYPE = 3
        private const val TITLE_ITEM_TYPE = 2
        private const val SAVE_STATE_KEY = "key-save-state"

        /**
         * Shared by EndlessScrollListener and the page calculation in ScrollListener.
         */
        private const val ITEMS_PER_PAGE = 6
        private const val SINGLE_SPAN = 1

        fun create(): FavouritesFragment = FavouritesFragment()
    }

    // Logs each presenter error without rethrowing.
    object ErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            Timber.e(error, "Error fetching favorites")
        }
    }
}
