/*
 * Runs the search screen: a query arrives as the SearchManager.QUERY extra of the launching intent
 * or a later ACTION_SEARCH intent, and applyQuery passes it, trimmed, to the presenter and the
 * analytics tracker. onCreate builds a horizontally scrolling, snapping results grid and a
 * cursor-backed suggestions adapter. It then subscribes to the presenter's output streams, which
 * drive the list, title, progress, dialogs and navigation. onCreateOptionsMenu attaches that same
 * adapter to the toolbar SearchView and pushes every text change into the presenter. A tapped
 * suggestion is submitted as a query, which reaches the screen again as a search intent.
 */
package com.torritro.folderfan.presenter.search

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.os.Bundle
import android.view.Menu
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.app.NotificationManagerCompat
import androidx.cursoradapter.widget.CursorAdapter
import androidx.cursoradapter.widget.SimpleCursorAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.Brochure
import com.torritro.folderfan.api.models.BrochureOpenSource
import com.torritro.folderfan.common.GridSize
import com.torritro.folderfan.common.NotificationIntents
import com.torritro.folderfan.common.adapter.HolderAdapter
import com.torritro.folderfan.common.analytics2.ScreenName
import com.torritro.folderfan.common.base.BaseActivity
import com.torritro.folderfan.common.rx.showSnackBar
import com.torritro.folderfan.common.rxlog.ConfirmDialog
import com.torritro.folderfan.common.tracking.PagingSnapHelper
import com.torritro.folderfan.common.widget.CircleIndicatorDecoration
import com.torritro.folderfan.presenter.brochure.BrochureViewActivity
import com.torritro.folderfan.presenter.settings.location.LocationActivity
import com.torritro.folderfan.presenter.settings.notifications.NotificationsDialogFactory
import com.torritro.folderfan.favourites.ShopSubscriptionDialog
import com.torritro.folderfan.ui.brochureitems.ColumnWidthPlaceholderViewHolderManager
import com.torritro.folderfan.ui.brochureitems.ShopTitleViewHolderManager

import com.jacekmarchwicki.universaladapter.ViewHolderManager

import io.reactivex.Maybe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import javax.inject.Inject
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torritro.folderfan.favourites.ShopAdapterDelegate
import com.torritro.folderfan.ui.brochureitems.BrochureViewHolderManager
import timber.log.Timber
import com.torritro.folderfan.common.analytics2.AnalyticsTracker

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    // Read in onCreate and in later callbacks; being lateinit, any of these throws if read before
    // it is assigned.
    @Inject lateinit var presenter: SearchPresenter
    @Inject lateinit var gridSizeProvider: GridSize
    @Inject lateinit var brochureViewHolderManager: BrochureViewHolderManager
    @Inject lateinit var columnWidthPlaceholderViewHolderManager: ColumnWidthPlaceholderViewHolderManager
    @Inject lateinit var searchResultShopViewHolderManager: ShopAdapterDelegate
    @Inject lateinit var tracker: AnalyticsTracker

    // Assigned in onCreate and shared three ways: the suggestions subscription swaps its cursor,
    // the SearchView displays it, and onSuggestionClick reads rows from it.
    private lateinit var suggestionsAdapter: CursorAdapter
    private var query: String? = null
    // Null until onCreateOptionsMenu runs; the suggestion click handler reaches the view through
    // this field.
    private var searchView: SearchView? = null

    companion object Launcher {
        /**
         * The intent carries no SearchManager.QUERY extra, so onCreate reads null and applyQuery
         * starts no search.
         */
        fun createIntent(context: Context) = Intent(context, SearchActivity::class.java)
    }

    // Horizontal grid: the span count is the number of rows.
    private fun createLayoutManager(): RecyclerView.LayoutManager {
        val rows = gridSizeProvider.rows
        return GridLayoutManager(this, rows).apply { orientation = RecyclerView.HORIZONTAL }
    }

    private fun createAdapterManagers(): List<ViewHolderManager> {
        return listOf(brochureViewHolderManager,
                      ShopTitleViewHolderManager(),
                      columnWidthPlaceholderViewHolderManager,
                      searchResultShopViewHolderManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val adapterManagers = createAdapterManagers()
        val adapter = HolderAdapter(adapterManagers)

        recycler_view.setHasFixedSize(true)
        recycler_view.layoutManager = createLayoutManager()
        recycler_view.adapter = adapter
        // Indicator spacing follows the grid's column count; the width ratio is passed through
        // unchanged.
        recycler_view.addItemDecoration(
                CircleIndicatorDecoration(recycler_view.context).apply {
                    setColumnCount(gridSizeProvider.columns)
                    setWidthRatio(.65f)
                }
        )
        PagingSnapHelper().attachToRecyclerView(recycler_view)

        // The column name must match the one used for the MatrixCursor built in the suggestions
        // subscription, or no text is bound to the row view.
        val from = arrayOf("suggestion_text")
        val to = intArrayOf(R.id.search_suggestion_text)

        // Starts with no cursor; rows appear only once the presenter emits suggestions.
        suggestionsAdapter = SimpleCursorAdapter(
                this,
                R.layout.item_dropdown_search_suggestion,
                null,
                from,
                to,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER)

        // All subscriptions go into the shared disposables collection, so they can be released
        // together.
        disposables.addAll(
                presenter.getFavouriteErrors(),

                presenter.getSearchAdapterItems().subscribe(adapter),

                presenter.getSearchResultsTitle().subscribe(RxTextView.text(findViewById<TextView>(R.id.title))),

                presenter.getSearchResponses().subscribe(Consumer<Any> {
                    // Each new response jumps back to the first item, so fresh results are not
                    // shown at the previous scroll offset.
                    recycler_view.scrollToPosition(0)
                }),

                presenter.getSearchErrors().subscribe(Consumer<Throwable> {
                    Timber.e(it, "Error loading search page")
                    showSnackBar(this@SearchActivity, findViewById(R.id.content), R.string.search_error)
                }),

                presenter.getBrochureOpenStates()
                        .flatMapMaybe(Function<Brochure, Maybe<Boolean>> {
                            // Each brochure from this stream shows a confirm dialog; only a true
                            // answer (OK) leads on to the location settings screen.
                            ConfirmDialog.INSTANCE.confirm(
                                    AlertDialog.Builder(this@SearchActivity),
                                    R.string.regional_brochure_warning,
                                    android.R.string.ok,
                                    android.R.string.cancel
                            )
                        })
                        .subscribe(Consumer<Boolean> { yesSelected ->
                            if (yesSelected) startActivity(LocationActivity.createIntent(this))
                        }),

                presenter.getOpenedBrochures().subscribe(Consumer<Brochure> {
                    startActivity(BrochureViewActivity.createIntent(this, it.id, it.cover.id, BrochureOpenSource.SEARCH))
                }),

                presenter.getProgressState().subscribe(RxView.visibility(progress)),

                presenter.getSuggestions().subscribe(Consumer<List<String>> { suggestions ->
                    val cursor = MatrixCursor(arrayOf("_id", "suggestion_text"))
                    // CursorAdapter requires an _id column, so list indices serve as ids: ["milk",
                    // "melon"] becomes rows (0, "milk") and (1, "melon").
                    suggestions.withIndex().forEach { cursor.addRow(arrayOf<Any>(it.index, it.value)) }
                    // changeCursor closes the previous cursor, so each emission fully replaces the
                    // old suggestions.
                    suggestionsAdapter.changeCursor(cursor)

                }),

                presenter.getFavouriteToggles()
                        .subscribe(Consumer<Pair<String, () -> Unit>> {
                            // The second half of the pair is the presenter's callback, handed to
                            // the dialog to run once the toggle is confirmed.
                            val (shopId, onToggleConfirmed) = it
                            ShopSubscriptionDialog.createDialog(this, shopId, onToggleConfirmed).show()
                        }),
                presenter.getShopSubscriptions()
                        .subscribe(Consumer<Any> {
                            // The prompt appears only when notifications are turned off for the
                            // app; its action opens the system notification settings.
                            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                                NotificationsDialogFactory.createDisabledNotificationsDialog(this) {
                                    startActivity(NotificationIntents.createNotificationSettingsIntent(this))
                                }.show()
                            }
                        })
        )

        // Null when the activity was opened through createIntent.
        query = intent.getStringExtra(SearchManager.QUERY)
        Timber.i("Search handled from onCreate [$query] $savedInstanceState")
        applyQuery(query)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search_action, menu)

        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        val searchView = menu?.findItem(R.id.search_action)?.actionView as SearchView

        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // Removes the default width limit so the expanded view can take the whole toolbar.
        searchView.maxWidth = Integer.MAX_VALUE
        searchView.suggestionsAdapter = suggestionsAdapter

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submission to SearchView's default handling, which issues the
            // ACTION_SEARCH intent that onNewIntent handles.
            override fun onQueryTextSubmit(query: String?) = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every edit, including clearing the field, is forwarded as is; returning true
                // marks the change as handled here.
                presenter.getQueryChanges().onNext(newText)
                return true
            }
        })

        searchView.setOnSuggestionListener(object : SearchView.OnSuggestionListener {
            override fun onSuggestionSelect(position: Int) = false

            override fun onSuggestionClick(position: Int): Boolean {
                // The adapter's current cursor is the latest suggestions list, so a position
                // indexes the row that was shown.
                val cursor = suggestionsAdapter.cursor

                return if (cursor.moveToPosition(position)) {
                    // Column 1 is suggestion_text; passing true submits it as if typed, so it
                    // takes the normal ACTION_SEARCH path.
                    this@SearchActivity.searchView?.setQuery(cursor.getString(1), true)
                    true
                } else {
                    // A position outside the cursor is reported as unhandled.
                    false
                }
            }
        })

        this.searchView = searchView

        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this search rather than the
        // launching one.
        setIntent(intent)

        // Other intent actions are ignored and leave the current results in place.
        if (Intent.ACTION_SEARCH == intent.action) {
            query = intent.getStringExtra(SearchManager.QUERY)
            Timber.i("Search handled from onNewIntent [$query]")
            applyQuery(query)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        (menu?.findItem(R.id.search_action)?.actionView as SearchView).requestFocus()
        // Focuses the search field each time the menu is prepared.
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onStart() {
        super.onStart()
        // Counted on every start, so returning to the screen logs another view.
        tracker.trackScreenView(ScreenName.SEARCH)
    }

    private fun applyQuery(query: String?) {
        // A null query does nothing; the text is trimmed for both calls, e.g. "  shoes " is
        // searched and tracked as "shoes", while a blank query is still passed on as "".
        if (query != null) {
            presenter.search(query.trim())
            tracker.trackSearch(query.trim())
        }
    }
}
