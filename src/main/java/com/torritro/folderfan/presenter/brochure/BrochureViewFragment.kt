/*
 * Shows one brochure as a horizontal, snap-to-page list of page rows, with a two-column thumbnail
 * grid in an end-side drawer, and wires both to an injected presenter. In onViewCreated it builds
 * the two lists and subscribes to the presenter streams, which push page counter, button
 * enablement, info box, favourite icon, fullscreen and navigation state into the views and the
 * host activity. User input goes the other way as onNext calls on presenter subjects: page
 * buttons, scroll settling, menu taps, dialog buttons and pause or save events. The fields
 * brochure, isFavourite, favouriteMenuVisible and feedbackPending carry state between those
 * subscriptions and the menu and dialog callbacks. Instances should come from newInstance, because
 * onAttach reads the brochure id from the arguments.
 */
package com.torritro.folderfan.presenter.brochure

import com.jacekmarchwicki.universaladapter.ViewHolderManager as RecyclerItemManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.Brochure
import com.torritro.folderfan.common.CustomTabsLauncher
import com.torritro.folderfan.common.NotificationIntents
import com.torritro.folderfan.common.ThumborUrlBuilder
import com.torritro.folderfan.common.adapter.HolderAdapter
import com.torritro.folderfan.common.adapter.ItemSpacingDecoration
import com.torritro.folderfan.common.base.BaseFragment
import com.torritro.folderfan.common.rx.dpToPx
import com.torritro.folderfan.common.rx.ensureHttpProtocol
import com.torritro.folderfan.common.rx.showSnackBar
import com.torritro.folderfan.common.tracking.CrashReporter
import com.torritro.folderfan.common.tracking.ShareIntents
import com.torritro.folderfan.favourites.ShopSubscriptionDialog as DialogFactory
import com.torritro.folderfan.prefs.AppPreferences
import com.torritro.folderfan.presenter.brochure.landscape.DoubleBrochureHolderManager
import com.torritro.folderfan.presenter.brochure.landscape.MapPageHolderManager
import com.torritro.folderfan.presenter.brochure.landscape.SimilarBrochuresHolderManager
import com.torritro.folderfan.presenter.brochure.landscape.SingleBrochureHolderManager
import com.torritro.folderfan.presenter.settings.notifications.NotificationsDialogFactory
import io.reactivex.Observable
import com.jakewharton.rxbinding2.view.RxView as RxViewBinder
import util.log.Logger
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

class BrochureViewFragment : BaseFragment() {
    /**
     * Created lazily on first use, which happens after the fragment is attached, so
     * requireActivity() has an activity to return. One instance is shared by the preload in
     * brochureValueFlowable and by showOrLoadInterstitialAd.
     */
    private val interstitialAd by lazy {
        InterstitialAd(requireActivity()).also {
            it.adUnitId = getString(R.string.ad_mob_advertise_id)
        }
    }

    @Inject
    lateinit var presenter: BrochureDetailPresenter

    @Inject
    lateinit var thumbor: ThumborUrlBuilder
    @Inject
    lateinit var appPreferences: AppPreferences
    @Inject
    lateinit var singleBrochureHolderManager: SingleBrochureHolderManager
    @Inject
    lateinit var doubleBrochureHolderManager: DoubleBrochureHolderManager
    @Inject
    lateinit var similarBrochuresHolderManager: SimilarBrochuresHolderManager
    @Inject
    lateinit var mapPageHolderManager: MapPageHolderManager

    /**
     * Kept so onDestroy can dismiss it if it is still showing.
     */
    private var feedbackDialog: AlertDialog? = null
    /**
     * Set in onAttach, and an empty string when the argument is missing. Passed to the crash
     * reporter and paired with hotspot ids.
     */
    private lateinit var brochureId: String
    /**
     * Written by favoriteStatusFlowable and read in onPrepareOptionsMenu to choose between the
     * filled and the outline heart.
     */
    private var isFavourite = false
    /**
     * Mirrors the counter visibility from counterVisibleFlowable and controls whether the
     * favourite menu item is shown at all.
     */
    private var favouriteMenuVisible = false
    /**
     * True from the moment the feedback dialog is shown until one of its three buttons is pressed.
     * If the view is rebuilt on the same fragment instance, the merge in onViewCreated reads it
     * once and shows the dialog again.
     */
    private var feedbackPending = false

    /**
     * Latest value from brochureValueFlowable. It stays null until that stream emits, and
     * refreshBrochureInfoBox then treats the start date as now.
     */
    private var brochure: Brochure? = null
    private fun buildFeedbackDialog(): AlertDialog {
        // The dialog is not cancelable, so its three buttons are the only way to close it, and
        // each one clears feedbackPending. Positive asks the presenter to send feedback, negative
        // asks it to reset the reminder, and neutral only closes the dialog.
        return AlertDialog.Builder(activity!!).setCancelable(false)
            .setMessage(R.string.feedback_title)
            .setPositiveButton(R.string.feedback_positive_button) { _, _ ->
                presenter.sendFeedbackSubject.onNext(Any())
                feedbackPending = false
            }
            .setNegativeButton(R.string.feedback_negative_button) { _, _ ->
                presenter.resetSubject.onNext(Any())
                feedbackPending = false
            }
            .setNeutralButton(R.string.feedback_neutral_button) { _, _ ->
                feedbackPending = false
            }.create()
    }

    /**
     * Shows the info box only while the pager is at the start. A brochure that is not yet valid
     * takes precedence over the interactive hint. Each branch that shows the box also asks the
     * presenter to hide it again later through hideBoxFlowable.
     */
    private fun refreshBrochureInfoBox() {
        val now = Calendar.getInstance().time

        // activeFrom is given in seconds
        val activeFromSeconds: Long = (brochure?.activeFrom ?: 0L) * 1000
        Logger.d("Brochure $activeFromSeconds")
        // Zero falls back to now, so now.before(activeFrom) is false and only the interactive
        // check is left.
        val activeFrom = Date(if (activeFromSeconds == 0L) now.time else activeFromSeconds)

        val brochuresRecycler = requireView().findViewById<RecyclerView>(R.id.brochure_recycler_view)
        val layoutManager = brochuresRecycler.layoutManager as LinearLayoutManager

        // findFirstVisibleItemPosition returns NO_POSITION (-1) when nothing is laid out yet, so
        // both an empty list and the first page count as at the start.
        val shouldBeHidden = layoutManager.findFirstVisibleItemPosition() <= 0
        if (shouldBeHidden) {
            when {
                now.before(activeFrom) -> {
                    requireView().findViewById<TextView>(R.id.brochure_info_box_title)
                        .text = getString(R.string.brochure_info_validity)
                    requireView().findViewById<ImageView>(R.id.brochure_info_box_icon)
                        .visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.brochure_info_box)
                        .visibility = View.VISIBLE

                    presenter.triggerHideBox()
                }
                brochure?.isInteractive == true -> {
                    requireView().findViewById<TextView>(R.id.brochure_info_box_title)
                        .text = getString(R.string.brochure_info_interactive)
                    requireView().findViewById<ImageView>(R.id.brochure_info_box_icon).apply {
                        visibility = View.VISIBLE
                        setImageResource(R.drawable.ic_interactive)
                    }
                    requireView().findViewById<LinearLayout>(R.id.brochure_info_box)
                        .visibility = View.VISIBLE

                    presenter.triggerHideBox()
                }
            }
        }
    }

    /**
     * Holds the argument keys. Note that the IMAGE_URL key carries the brochure id, as newInstance
     * stores it.
     */
    companion object Factory {
        const val META_XTRA_BROCHURE_IMAGE_URL = "meta/xtra-brochure-imageUrl"
        const val META_XTRA_BROCHURE_PAGE_ID = "meta/xtra-brochure-page-id"

        /**
         * Packs the brochure id and the page id into arguments, so the values survive when the
         * system recreates the fragment.
         */
        fun newInstance(brochureId: String, brochurePageId: String): BrochureViewFragment {
            val fragment = BrochureViewFragment()
            fragment.apply {
                arguments = Bundle().also {
                    it.putString(META_XTRA_BROCHURE_IMAGE_URL, brochureId)
                    it.putString(META_XTRA_BROCHURE_PAGE_ID, brochurePageId)
                }
            }
            return fragment
        }
    }

    /**
     * Shows the ad at once if it has already loaded. Otherwise it starts a load and installs a
     * listener that shows the ad as soon as onAdLoaded fires.
     */
    private fun showOrLoadInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show()
        } else      {
            interstitialAd.loadAd(AdRequest.Builder().build())

            interstitialAd.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    interstitialAd.show()
                }
            }
        }
    }

    /**
     * Works only on the END drawer. closeDrawers closes every open drawer, not just that one.
     */
    fun toggleDrawer() {
        if (requireView().findViewById<DrawerLayout>(R.id.drawer).isDrawerVisible(GravityCompat.END)) {
            requireView().findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        } else {
            requireView().findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.END)
        }
    }

    /**
     * 1349 is the request code passed to openUrlForResult in the hotspot subscription, so
     * returning from a hotspot link is reported to the presenter. All other codes go to the
     * default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            // Request code used when a hotspot link is opened
            1349 -> presenter.hotspotOpenEvents.onNext(Unit)
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read here rather than in onCreate so the id is set before onViewCreated logs it and
        // pairs it with hotspots.
        brochureId = arguments?.getString(META_XTRA_BROCHURE_IMAGE_URL) ?: ""
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.favorite, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_brochure_view, container, false)

    override fun onDestroy() {
        // Dismissing a dialog that is still showing before the host goes away keeps its window
        // from leaking.
        feedbackDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        Logger.tag("FragmentLifecycle").d("onDestroy")

        super.onDestroy()
    }

    override fun onDestroyView() {
        Logger.tag("FragmentLifecycle").d("onDestroyView")

        super.onDestroyView()
    }

    /**
     * The favourite tap is only forwarded to the presenter. The icon changes later, when
     * favoriteStatusFlowable updates isFavourite and invalidates the menu. The result still comes
     * from super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_favorite -> presenter.favoriteEvents.onNext(Unit)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        presenter.pauseEvents.onNext(Unit)

        super.onPause()
        Logger.tag("FragmentLifecycle").d("onPause")
    }

    /**
     * Runs after each invalidateOptionsMenu call from the subscriptions. The null-safe apply
     * tolerates a menu that lacks the item.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val favoriteItem = menu.findItem(R.id.action_favorite)
        favoriteItem?.apply {
            isVisible = favouriteMenuVisible
            setIcon(if (isFavourite) R.drawable.ic_heart_white_filled else R.drawable.ic_heart_white)
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // The save event goes to the presenter only while the fragment is attached, since the
        // presenter may respond with view work.
        if (isAdded) {
            presenter.saveStateEvents.onNext(Unit)
            Logger.tag("FragmentLifecycle").d("State ${bundle.describeBundle()}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called.
        setHasOptionsMenu(true)
        CrashReporter.INSTANCE.logLatestBrochureId(brochureId)
        Logger.tag("onCreateView").d("State ${savedInstanceState?.describeBundle()}")

        // The thumbnail grid has a single holder manager, so every thumbnail row uses
        // ThumbnailItem.
        val thumbnails = listOf(ThumbnailItem(thumbor))
        val brochureAdapter = HolderAdapter(thumbnails)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.thumbs_recycler_view)
        val spacing = recyclerView.resources.dpToPx(8F).toInt()
        recyclerView.addItemDecoration(ItemSpacingDecoration(spacing))
        val thumbnailLayoutManager = GridLayoutManager(activity, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                init {
                    isSpanIndexCacheEnabled = true
                }

                // With an even total the last item would be alone in its row, so it spans both
                // columns. With 6 items the rows are [0], [1,2], [3,4], [5]. With 5 items they are
                // [0], [1,2], [3,4].
                private fun isLastWithEvenCount(position: Int) = brochureAdapter.itemCount % 2 == 0
                    && position == brochureAdapter.itemCount - 1
                // The first thumbnail always takes a full row.
                private fun isFirstItem(position: Int) = position == 0
                override fun getSpanSize(position: Int) =
                    if (isFirstItem(position) || isLastWithEvenCount(position)) 2 else 1
            }
        }
        recyclerView.layoutManager = thumbnailLayoutManager
        recyclerView.adapter = brochureAdapter

        val gridItems = listOf<RecyclerItemManager>(singleBrochureHolderManager, doubleBrochureHolderManager,
            similarBrochuresHolderManager, mapPageHolderManager)

        val gridAdapter = HolderAdapter(gridItems)
        requireView().findViewById<RecyclerView>(R.id.brochure_recycler_view).apply {
            // Half the screen width of extra layout space pre-binds the next page before it
            // scrolls in, for example 540 px on a 1080 px wide display. Lists of two or fewer
            // items get none.
            layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                // Lays out half a screen width ahead when there are more than two pages
                override fun getExtraLayoutSpace(state: RecyclerView.State): Int =
                    if ((adapter?.itemCount ?: 0) > 2) {
                        val displayMetrics = DisplayMetrics()
                        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                        displayMetrics.widthPixels / 2
                    } else 0
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Page index events are sent only once scrolling is idle and one item is fully
                    // visible. The snap helper usually brings a single page fully into view, and
                    // mid-scroll or partial positions are ignored.
                    val visiblePosition = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && visiblePosition != RecyclerView.NO_POSITION) {
                        presenter.pageIndexEvents.onNext(visiblePosition)
                    }
                }
            })
            // Snaps each fling or drag to one page, so the horizontal list behaves like a pager.
            PagerSnapHelper().attachToRecyclerView(this)
            adapter = gridAdapter
        }
        // drawerListener is a property initialised when the fragment is constructed, so it already
        // exists here even though it is declared further down.
        requireView().findViewById<DrawerLayout>(R.id.drawer).addDrawerListener(drawerListener)
        // Locked closed, the drawer cannot be swiped open. openDrawer in toggleDrawer can still
        // open it.
        requireView().findViewById<DrawerLayout>(R.id.drawer).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // Every subscription is registered in disposables. The view lookups inside the lambdas use
        // requireView, so they depend on these subscriptions not outliving the view.
        disposables.addAll(
            presenter.disposableFactory.create(),
            presenter.pageRowsFlowable.subscribe(gridAdapter),
            presenter.thumbnailsFlowable.subscribe(brochureAdapter),
            RxViewBinder.clicks(requireView().findViewById<ImageButton>(R.id.next_page)).subscribe { presenter.nextPageEvents.onNext(Unit) },
            RxViewBinder.clicks(requireView().findViewById<ImageButton>(R.id.prev_page)).subscribe { presenter.prevPageEvents.onNext(Unit) },
            presenter.pageVisibleFlowable.subscribe(RxViewBinder.enabled(requireView().findViewById<ImageButton>(R.id.prev_page))),
            presenter.pageAvailableFlowable.subscribe(RxViewBinder.enabled(requireView().findViewById<ImageButton>(R.id.next_page))),
            presenter.hideBoxFlowable.subscribe { requireView().findViewById<LinearLayout>(R.id.brochure_info_box).visibility = View.GONE },
            presenter.brochureValueFlowable.subscribe { brochure ->
                this.brochure = brochure
                // Starts loading early so a later showAdFlowable event can show the ad at once.
                if (brochure.showAds) {
                    interstitialAd.loadAd(AdRequest.Builder().build())
                }
            },
            presenter.toolbarTitleFlowable.subscribe { (title, subtitle) ->
                (activity as? BrochureHostActivity)?.setTitle(title, subtitle)
                // Refreshes the menu so that onPrepareOptionsMenu applies the current favourite
                // flags.
                requireActivity().invalidateOptionsMenu()
            },
            presenter.favoriteStatusFlowable.subscribe { isFavouriteStatus ->
                isFavourite = isFavouriteStatus
                activity?.invalidateOptionsMenu()
            },
            presenter.brochureWithSimilarFlowable.subscribe {
                Logger.log("Update adapter changed")

                // Shows the info box only on a fresh start, not after a state restore such as
                // rotation, where the user has already seen it.
                if (savedInstanceState == null) {
                    refreshBrochureInfoBox()
                }
            },
            presenter.brochureSubject.subscribe { brochure ->
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.content, newInstance(brochure.id, brochure.cover.id))
                    ?.commit()
            },
            presenter.hotspotFlowable
                .subscribe { hotspot ->
                    presenter.hotspotClickedProcessor.onNext(Pair(brochureId, hotspot.id))
                    Logger.d("Opening hotspot uri ${hotspot.url}")
                    // Opens the link in a custom tab with request code 1349, so onActivityResult
                    // can report the return to hotspotOpenEvents.
                    CustomTabsLauncher.INSTANCE.openUrlForResult(this, Uri.parse(hotspot.url.ensureHttpProtocol()), 1349)
                },
            presenter.locationObservable.subscribe { location ->
                val intent = ShareIntents.INSTANCE.createNavigationIntent(location)
                // If no installed app can handle the navigation intent, a snackbar is shown,
                // because startActivity would fail.
                if (activity?.packageManager?.let { intent.resolveActivity(it) } != null) {
                    startActivity(intent)
                } else {
                    showSnackBar(view, R.string.error_missing_navigation_app)
                }
            },
            presenter.currentPageIndexFlowable.subscribe { (index, animated) ->
                if (animated) {
                    // Animated jumps scroll smoothly. Other jumps go straight to the position,
                    // which suits restoring or large moves.
                    requireView().findViewById<RecyclerView>(R.id.brochure_recycler_view).smoothScrollToPosition(index)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.brochure_recycler_view).scrollToPosition(index)
                }

                // Closes the drawer after each page jump, for example after a thumbnail is picked.
                closeDrawer()
            },
            presenter.showAdFlowable.subscribe {
                showOrLoadInterstitialAd()
            },
            presenter.normalPageFlowable.subscribe { (page, maxPages) ->
                requireView().findViewById<TextView>(R.id.page_counter).apply {
                    // Displays the two values as "current/total", for example 3/12.
                    text = "$page/$maxPages"
                }
            },
            presenter.counterVisibleFlowable
                .subscribe { enabled ->
                    requireView().findViewById<FrameLayout>(R.id.counter_layout).visibility =
                        if (enabled) View.VISIBLE else View.GONE

                    // The counter and the favourite menu item share one visibility flag, and the
                    // host activity is told as well.
                    favouriteMenuVisible = enabled
                    activity?.invalidateOptionsMenu()
                    (activity as BrochureHostActivity).setCounterVisible(visible = enabled)
                },
            presenter.errorFlowable
                .subscribe { error ->
                    Logger.e(error, "Error loading brochure details")
                    // Only a fixed text is shown. The actual error goes to the log just above.
                    showSnackBar(view, "Error loading brochure details")
                },
            presenter.mergedErrorFlowable
                .subscribe { _ ->
                    showSnackBar(view, "${getString(R.string.brochure_cut_failed)} empty uri")
                },
            presenter.fullscreenFlowable
                .subscribe { hideDetails ->
                    applyFullscreen(isFullscreen = hideDetails)
                },
            presenter.shopLinkFlowable
                .subscribe { url ->
                    startActivity(ShareIntents.INSTANCE.createViewIntent(url.ensureHttpProtocol()))
                },
            presenter.shopsErrorFlowable
                .subscribe { error ->
                    Logger.e(error, "Error loading brochure shop")
                },
            presenter.shopItemsFlowable.subscribe(),
            Observable.merge(
                Observable.just(feedbackPending).filter { it },
                presenter.feedbackReminderObservable
            )
                .subscribe {
                    // Either a pending dialog from a rebuilt view or a new reminder builds a fresh
                    // dialog, replacing the reference that onDestroy would dismiss.
                    feedbackDialog = buildFeedbackDialog()
                    feedbackDialog?.show()

                    feedbackPending = true
                },
            presenter.feedbackObservable
                .subscribe {
                    // Opens an email to the contact address with the feedback subject, using the
                    // host activity as the context.
                    val subject = getString(R.string.feedback_email_subject)
                    ShareIntents.INSTANCE.shareByEmail(
                        activity as Activity,
                        arrayOf(getString(R.string.contact_email)),
                        subject
                    )
                },
            presenter.favouriteStateFlowable
                .subscribe {
                    // Favourite changes reuse the info box to show a short confirmation.
                    refreshFavouriteInfo(it)
                },
            presenter.shopNotificationFlowable
                .subscribe {
                    // Shows the subscription dialog built from the pair's first and second values,
                    // only while an activity is present.
                    activity?.let { context ->
                        DialogFactory.createDialog(context, it.first, it.second).show()
                    }
                },
            presenter.notificationsPromptFlowable
                .subscribe {
                    activity?.also {
                        val notificationManager = NotificationManagerCompat.from(it)
                        // The prompt appears only when notifications are disabled. Its action
                        // opens the system notification settings.
                        if (!notificationManager.areNotificationsEnabled()) {
                            NotificationsDialogFactory.createDisabledNotificationsDialog(it) {
                                startActivity(NotificationIntents.createNotificationSettingsIntent(it))
                            }.show()
                        }
                    }
                }
        )
    }

    /**
     * Always uses the outline heart icon whatever the new state. Only the text tells added from
     * removed, and triggerHideBox schedules the box to close again.
     */
    private fun refreshFavouriteInfo(favourite: Boolean) {
        requireView().findViewById<TextView>(R.id.brochure_info_box_title).text = getString(
            if (favourite) R.string.brochure_added_to_favorites else R.string.brochure_removed_from_favorites
        )
        requireView().findViewById<ImageView>(R.id.brochure_info_box_icon).apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.ic_heart_white)
        }
        requireView().findViewById<LinearLayout>(R.id.brochure_info_box)
            .visibility = View.VISIBLE

        presenter.triggerHideBox()
    }

    fun closeDrawer() {
        requireView().findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
    }

    /**
     * Only a BrochureHostActivity host can switch modes. Any other host just logs the request.
     */
    private fun applyFullscreen(isFullscreen: Boolean) {
        Logger.log("Display mode visibility for fullscreen requested $isFullscreen")
        (activity as? BrochureHostActivity)?.let {
            it.setFullscreenMode(isFullscreen)
        }
    }

    /**
     * Used only for log lines. Bundle getters return 0 or false for missing keys, so a bundle
     * without them reads as page 0, landscape, non-fullscreen.
     */
    private fun Bundle.describeBundle(): String {
        var description = "Bundle [ ${getInt("key/current-viewpager-page")}"
        description += " ${if (getBoolean("key/current-orientation")) "portrait" else "landscape"}"
        description += " ${if (getBoolean("meta/xtra-brochure-index")) "fullscreen" else "non-fullscreen"}]"
        return description
    }

    /**
     * Shows the host's favourite control while the drawer is open and hides it once the drawer has
     * closed.
     */
    private val drawerListener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerClosed(drawerView: View) {
            (activity as? BrochureHostActivity)?.setFavouriteVisible(false)
        }

        override fun onDrawerOpened(drawerView: View) {
            (activity as? BrochureHostActivity)?.setFavouriteVisible(true)
        }
    }
}
