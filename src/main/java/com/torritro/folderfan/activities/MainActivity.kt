/*
 * Hosts the app's main screen: a toolbar with a side drawer, a content area driven by a navigation
 * adapter, and the dialogs and launches the drawer presenter asks for. In onCreate, the activity
 * subscribes to the presenter's streams and reacts by showing or dismissing dialogs, switching
 * scenes, or starting other activities. In the other direction, it pushes button clicks back into
 * presenter subjects. The rating dialog is created when the presenter signals it, then rewired in
 * place for the store step, and dismissed on later events or on destroy. Search visibility and
 * navigation state survive recreation through the saved-instance bundle.
 */
package com.torritro.folderfan.activities

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.BrochureOpenSource
import com.torritro.folderfan.common.DrawableTextSpan
import com.torritro.folderfan.common.MenuHelper
import com.torritro.folderfan.common.FolderSection as SceneType
import com.torritro.folderfan.common.analytics.AnalyticsSetup
import com.torritro.folderfan.common.adapter.HolderAdapter
import com.torritro.folderfan.common.base.BaseActivity
import com.torritro.folderfan.common.rx.setGone
import com.torritro.folderfan.common.rx.ViewExtensionsKt.showSnackBar
import com.torritro.folderfan.common.navigation.ContestScene
import com.torritro.folderfan.common.navigation.NavigationAdapter
import com.torritro.folderfan.common.navigation.OffersScene
import com.torritro.folderfan.common.tracking.CrashReporter.INSTANCE as CrashReporter
import com.torritro.folderfan.common.tracking.ShareIntents.INSTANCE as ShareIntents
import com.torritro.folderfan.prefs.AppPreferences
import com.torritro.folderfan.navdrawer.NavDrawerPresenter
import com.torritro.folderfan.presenter.brochure.BrochureViewActivity
import com.torritro.folderfan.presenter.search.SearchActivity
import com.torritro.folderfan.presenter.settings.MyMaterialActivityChooserActivity
import com.torritro.folderfan.presenter.settings.location.LocationActivity
import com.torritro.folderfan.presenter.settings.location.LocationResult2
import com.torritro.folderfan.presenter.settings.map.MapActivity
import com.torritro.folderfan.presenter.settings.newsletter.NewsletterActivity
import com.torritro.folderfan.presenter.settings.startscreen.ChooseStartScreenActivity
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import me.leolin.shortcutbadger.ShortcutBadger
import timber.log.Timber
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.dialog_alternative_app.view.*
import kotlinx.android.synthetic.main.dialog_rating.*
import kotlinx.android.synthetic.main.dialog_rating.view.*

class MainActivity : BaseActivity(), MainView {

    companion object {
        /**
         * Bundle key for the search menu item's visibility, written in onSaveInstanceState and
         * read back in onCreate.
         */
        private const val searchVisibilityKey = "key-search-visiblity"
        /**
         * Request code shared by openLocation and onActivityResult, so that only results from the
         * location screen update the subtitle and show a snackbar.
         */
        private const val LOCATION_REQUEST = 1024

        fun createIntent(context: Context): Intent {
            // Clearing the task and starting a new one leaves this activity as the only one in the
            // task, so back from here leaves the app.
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

            return intent
        }

        /** The home; on a first run, where no start screen was chosen yet, the choice of it first. */
        fun newIntent(context: Context): Intent =
                if (AppPreferences.isSelectedScreenChosen(context)) createIntent(context)
                else Intent(context, ChooseStartScreenOnStartupActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    // Switches the fragment shown in R.id.content, starting from R.id.action_offers. It is created
    // in onCreate before any stream feeds it.
    private lateinit var mainNavigationAdapter: NavigationAdapter

    @Inject
    lateinit var appPreferences: AppPreferences
    @Inject
    lateinit var presenter: NavDrawerPresenter
    @Inject
    lateinit var cyrifenWrapper: AnalyticsSetup

    private lateinit var drawerToggle: ActionBarDrawerToggle
    // Backs the search item's visibility. It is set by setRefreshing, applied in
    // onPrepareOptionsMenu and kept across recreation.
    private var searchVisible = false
    // Both dialogs are rebuilt each time the presenter asks for them, so these fields hold only
    // the latest instance, which dismissDialog closes.
    private var ratingDialog: AlertDialog? = null
    private var alternativeAppDialog: AlertDialog? = null


    // Starts at 0, so the first back press at the root is always far more than 2000 ms later and
    // only shows the exit toast.
    private var lastBackPressTime: Long = 0
    // Runs on every resume, so the notification and the launcher badge are cleared each time the
    // screen comes back.
    private fun refreshState() {
        cancelNotification()
        initRatingLibrary()
    }

    private fun cancelNotification() {
        // Any failure here is reported and swallowed, so clearing the notification can never stop
        // onResume.
        try {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(R.id.notification_id)
        } catch (error: Throwable) {
            CrashReporter.logException(error)
        }
    }

    private fun createRatingDialog(): AlertDialog {
        val layoutInflater = LayoutInflater.from(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_rating, null, false)

        // The buttons only emit into presenter subjects; what each choice leads to comes back
        // through the presenter streams wired in onCreate.
        dialogView.rate_positive_text.setOnClickListener { presenter.getRatePositiveClicks().onNext(Any()) }
        dialogView.rate_negative_text.setOnClickListener { presenter.getSuggestionsClicks().onNext(Any()) }
        dialogView.rate_abort_text.setOnClickListener { presenter.getRateAbortClicks().onNext(Any()) }
        // The title string takes the app name as its format argument.
        val alertTitle = dialogView.resources.getString(R.string.rating_alert_title, dialogView.resources.getString(R.string.app_name))
        dialogView.rate_dialog_text.text = alertTitle

        // Not cancelable, so the dialog closes only through a button path that ends in a presenter
        // event and dismissRatingDialog.
        val dialog = AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(dialogView)
                .create()

        return dialog
    }

    private fun createAlternativeAppDialog(): AlertDialog {
        val layoutInflater = LayoutInflater.from(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_alternative_app, null, false)

        dialogView.alternative_app_positive_text.setOnClickListener { presenter.getAlternativeAppClicks().onNext(Any()) }
        dialogView.alternative_app_negative_text.setOnClickListener { presenter.getAlertClicks().onNext(Any()) }

        // Also not cancelable; it closes only after an answer flows back through
        // getAlternativeAppAnswers.
        val dialog = AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(dialogView)
                .create()

        return dialog
    }

    private fun dismissRatingDialog() {
        dismissDialog(ratingDialog)
    }

    private fun dismissAlternativeAppDialog() {
        dismissDialog(alternativeAppDialog)
    }

    private fun getAppPackageName(): String {
        return this.packageName
    }

    private fun initAccurateWrapper() {
        // Configures the wrapper first and then asks for consent, both with this activity as
        // context.
        cyrifenWrapper.configure(this)
        cyrifenWrapper.requestGdprConsent(this)

    }

    private fun setupDrawer() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The same string resource serves as both the open and the close description for the
        // toggle.
        drawerToggle = object : ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.menu_more, R.string.menu_more) {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                // Moves the main content along with the drawer instead of letting the drawer cover
                // it. For example, with a 300 px drawer at slideOffset 0.5, the content shifts 150
                // px.
                drawer_content.translationX = slideOffset * drawerView.width
                drawer_layout.bringChildToFront(drawerView)
                drawer_layout.requestLayout()
                // A transparent scrim, set on every slide, keeps the shifted content undimmed.
                drawer_layout.setScrimColor(Color.TRANSPARENT)
            }
        }
        drawer_layout.addDrawerListener(drawerToggle)
        drawerToggle.isDrawerIndicatorEnabled = true
        // This listener takes effect only when the drawer indicator is off, which showProgress can
        // cause, and routes the toolbar icon to back handling.
        drawerToggle.setToolbarNavigationClickListener { onBackPressed() }

        drawerToggle.syncState()
    }

    private fun showContestStartPopup() {
        AlertDialog.Builder(this)
                .setTitle(R.string.contest_start_popup_title)
                .setMessage(R.string.contest_start_popup_message)
                .setPositiveButton(R.string.contest_start_popup_yes) { di, _ ->
                    di.dismiss()
                    // Yes opens the contest scene through the presenter subject; No only closes
                    // the popup.
                    this.showItems(SceneType.CONTEST)
                }
                .setNegativeButton(R.string.contest_start_popup_no) { di, _ -> di.dismiss() }
                .show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result of any other code only refreshes the subtitle, with no snackbar.
        if (requestCode == LOCATION_REQUEST) {
            updateToolbarSubtitle()
            if (resultCode == LocationResult2.LOCATION_EMPTY.resultCode) {
                showSnackBar(this, content, R.string.location_empty_info)
            } else if (resultCode == LocationResult2.LOCATION_SELECTED.resultCode) {
                showSnackBar(this, content, R.string.location_selected_info)
            }
        }
    }

    override fun onBackPressed() {
        // If fragments are on the back stack, back always pops them and skips the double-press
        // check.
        val hasNoStack = supportFragmentManager.backStackEntryCount == 0

        // At the root, two presses within 2000 ms exit. For example, a press at 10000 shows the
        // toast and stores the time; a press at 11500 gives 1500 < 2000 and calls super, while one
        // at 12500 only shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime < 2000 || !hasNoStack) {
            super.onBackPressed()
        } else {
            Toast.makeText(this, R.string.close_app, Toast.LENGTH_SHORT).show()
            lastBackPressTime = System.currentTimeMillis()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view properties below are touched, and the
        // toolbar installed before setupDrawer reads supportActionBar.
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)

        // The saved bundle is passed in so the adapter can restore its own navigation state.
        mainNavigationAdapter = NavigationAdapter(navigationHost(), R.id.content, R.id.action_offers, savedInstanceState)

        val navDrawerItems = listOf(
                ContestScene(),
                OffersScene())
        val navDrawerAdapter = HolderAdapter(navDrawerItems)

        drawer_items.adapter = navDrawerAdapter
        drawer_items.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        setupDrawer()
        initAccurateWrapper()

        // Restores the search visibility and asks for the menu to be prepared again so the item
        // matches it.
        savedInstanceState?.also {
            searchVisible = it.getBoolean(searchVisibilityKey)
            invalidateOptionsMenu()
        }

        compositeDisposable().addAll(
                mainNavigationAdapter.actionClicks().subscribe {
                    // Handles the drawer action and closes the drawer whatever the action was.
                    this.handleMenuAction(it)
                    drawer_layout.closeDrawers()
                },
                // The welcome overlay is always kept hidden
                Observable.just(appPreferences.isWelcomeInNewAppShown())
                        .map { false }
                        .subscribe {
                            RxView.visibility(welcome_in_new_app_overlay).accept(it)
                        },
                RxView.clicks(button_continue)
                        .doOnNext {
                            // The flag is saved before the overlay is hidden.
                            appPreferences.markWelcomeInNewAppShown()
                        }
                        .subscribe {
                            welcome_in_new_app_overlay.setGone()
                        },
                presenter.subscribeToEvents(),
                presenter.getDrawerItems().subscribe(navDrawerAdapter),
                presenter.getDrawerAdapterItems().subscribe(mainNavigationAdapter),
                RxView.clicks(center_toolbar_subtitle).subscribe {
                    openLocation()
                },
                presenter.getRatingAlertShown().subscribe {
                    // A new dialog replaces the field on each signal, so later updates and
                    // dismissals act on the latest one.
                    ratingDialog = createRatingDialog()
                    ratingDialog?.show()
                },
                presenter.getRatingClickEvents().subscribe {
                    dismissRatingDialog()
                },
                presenter.getRatePositiveSubject()
                        .subscribe {
                            // Reuses the open rating dialog rather than creating a new one.
                            updateRatingDialogForPlayStore()
                        },
                presenter.getStoreRatingSubject()
                        .subscribe {
                            // If no app can handle the market URI, the error is reported instead
                            // of crashing.
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getAppPackageName())))
                            } catch (error: ActivityNotFoundException) {
                                CrashReporter.logException(error)
                            }
                        },
                presenter.getAlternativeCountryCodeChanges()
                        .subscribe {
                            alternativeAppDialog = createAlternativeAppDialog()
                            alternativeAppDialog?.show()
                        },
                presenter.getAlternativeAppAnswers()
                        .subscribe {
                            dismissAlternativeAppDialog()
                        },
                presenter.getAlternativeAppRequests()
                        .subscribe {
                            // The target package comes from resources, so this code names no fixed
                            // app.
                            val packageName: String = resources.getString(R.string.alternative_application_package_name)
                            openMarketPage(packageName)
                        },
                presenter.getContestVisible().subscribe { showContestStartPopup() },
                presenter.getContestSuccessObservable().subscribe {
                    showItems(SceneType.NEW_OFFERS)
                }
        )

        // The presenter's selection is applied only on a fresh start. After recreation, the
        // adapter gets its state from the bundle passed to its constructor.
        if (savedInstanceState == null) {
            compositeDisposable().addAll(
                    presenter.getSelectedDrawerItems().subscribe(mainNavigationAdapter))
        }

        // Runs after all subscriptions exist, so the alternative-app dialog subscription can
        // already receive what this triggers.
        checkCountryCode()
    }

    private fun checkCountryCode() {
        // Compares the country from a resource with the country of the device's primary locale,
        // using locales[0] from API 24 and the older locale field below it. On a match, one event
        // is emitted, which can lead to the alternative-app dialog.
        val alternativeCountryCode: String = resources.getString(R.string.alternative_application_country_code)

        val countryCode: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales[0].country
        } else {
            resources.configuration.locale.country
        }

        if (alternativeCountryCode == countryCode) {
            presenter.getCountryCodeChanges().onNext(Any())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search, menu)

        // Icons and styling of the inflated menu come from MenuHelper, using the toolbar's
        // context.
        MenuHelper.configureMenu(toolbar.context, menu!!)
        return true
    }

    override fun onDestroy() {
        // Showing dialogs are dismissed before teardown, since a dialog still attached to a
        // destroyed activity's window is reported as leaked.
        dismissRatingDialog()
        dismissAlternativeAppDialog()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Only the search item is handled here; every other item, including the drawer
            // toggle's home item, goes to super.
            R.id.search -> {
                startActivity(SearchActivity.createIntent(this))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Runs after each invalidateOptionsMenu call, so the item tracks searchVisible.
        menu?.findItem(R.id.search)?.isVisible = searchVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The analytics wrapper sees the permission result before the base class does.
        cyrifenWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        refreshState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Navigation state and search visibility go into the same bundle that onCreate reads back.
        mainNavigationAdapter.saveState(outState)
        outState.putBoolean(searchVisibilityKey, searchVisible)
    }

    private fun initRatingLibrary() {
        try {
            // Clears the app's launcher badge count. Failures are printed and reported but never
            // rethrown.
            ShortcutBadger.removeCount(this)
        } catch (error: Throwable) {
            error.printStackTrace()
            CrashReporter.logException(error)
        }
    }

    override fun showProgress(show: Boolean) {
        // When show is false, the drawer is locked closed and its indicator removed; when it is
        // true, the drawer is unlocked and the indicator shown.
        drawer_layout.setDrawerLockMode(if (!show) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
        drawerToggle.isDrawerIndicatorEnabled = show
    }

    override fun setRefreshing(visible: Boolean) {
        Timber.i("Search visibility $visible")
        // The value drives the search item's visibility, not a refresh indicator. Invalidating the
        // menu makes onPrepareOptionsMenu apply it.
        searchVisible = visible
        invalidateOptionsMenu()
    }

    private fun handleMenuAction(@IdRes id: Int) {
        // Ids not listed here do nothing.
        when (id) {
            R.id.action_map -> startActivity(MapActivity.createIntent(this))
            R.id.action_start_screen -> startActivity(ChooseStartScreenActivity.createIntent((this)))
            R.id.action_share_app -> shareApp()
            R.id.action_location -> openLocation()
            R.id.action_newsletter -> startActivity(NewsletterActivity.createIntent(this))
        }
    }

    private fun shareApp() {
        // Shows the share intent in a chooser rendered by MyMaterialActivityChooserActivity.
        val activityChooser = com.github.zawadz88.activitychooser.MaterialActivityChooserBuilder(this)
        activityChooser.withIntent(ShareIntents.createShareIntent(getString(R.string.share_text)))
        activityChooser.withActivity(MyMaterialActivityChooserActivity::class.java)
        activityChooser.show()
    }

    private fun openLocation() {
        // Started for result so that onActivityResult can refresh the subtitle and show a snackbar
        // afterwards.
        startActivityForResult(LocationActivity.createIntent(this), LOCATION_REQUEST)
    }

    private fun updateToolbarSubtitle() {
        val actionBar = supportActionBar
        // The subtitle is rewritten only when one is already shown; an empty or absent subtitle
        // makes this return early.
        if (actionBar?.subtitle.isNullOrEmpty()) {
            return
        }

        var address: CharSequence = appPreferences.getAddress().displayText()
        val title: CharSequence = actionBar?.title ?: ""

        // An empty stored address falls back to the placeholder text, so a shown subtitle never
        // becomes blank.
        if (address.isNullOrEmpty()) {
            address = getString(R.string.location_empty_toolbar_text)
        }

        setToolbarTitles(title, address)
    }

    private fun updateRatingDialogForPlayStore() {
        val dialog = ratingDialog
        // Acts only if a rating dialog exists. The positive button now emits store-rating clicks,
        // the negative button emits dismissals, and the abort button is hidden.
        dialog?.apply {
            rate_dialog_text.setText(R.string.rating_alert_play_store_title)
            rate_positive_text.setOnClickListener { presenter.getStoreRatingClicks().onNext(Any()) }
            rate_negative_text?.setOnClickListener { presenter.getRatingDismissals().onNext(Any()) }
            rate_abort_text?.apply { visibility = View.GONE }
        }
    }

    // Opens the market page, handled by the Play Store app when it is installed
    private fun openMarketPage(appPackageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName))
        // Among the activities that can handle the URI, the first whose package contains the Play
        // Store package name (ignoring case) is chosen, and the intent is pinned to it; otherwise
        // the intent stays implicit.
        val resolvedActivitiesInfoList: List<ResolveInfo> = packageManager.queryIntentActivities(intent, 0)
        val playStoreInfo = resolvedActivitiesInfoList.firstOrNull {
            it.activityInfo.applicationInfo.packageName.contains("com.android.vending", true)
        }
        if (playStoreInfo != null) {
            val activityInfo: ActivityInfo = playStoreInfo.activityInfo
            intent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name)
        }
        startActivity(intent)
    }

    override fun openBrochure(brochureId: String,
                              brochurePageId: String,
                              brochureOpenSource: BrochureOpenSource) {
        startActivity(BrochureViewActivity.createIntent(this, brochureId, brochurePageId, brochureOpenSource))
    }

    override fun showItems(sceneType: SceneType) {
        // Scene changes go through the presenter subject rather than switching fragments directly.
        presenter.getOpenSceneSubject().onNext(sceneType)
    }

    override fun showEmptyState() {
        // An empty state sends the user to pick a location.
        openLocation()
    }

    override fun setTitleWithSubtitle(@StringRes titleRes: Int, subTitleText: CharSequence) {
        val str = getString(titleRes)
        setToolbarTitles(str, subTitleText)
    }

    override fun setToolbarTitles(titleText: CharSequence, subTitleText: CharSequence) {
        supportActionBar?.title = titleText
        supportActionBar?.apply {
            // A non-empty subtitle is wrapped in a span with the place icon; an empty one is kept
            // as is, so no lone icon appears.
            val subTitleWithIcon = if (subTitleText.isEmpty()) {
                subTitleText
            } else {
                DrawableTextSpan(toolbar.context, subTitleText, R.drawable.ic_place)
            }
            subtitle = subTitleWithIcon
        }
    }

    private fun dismissDialog(dialog: AlertDialog?) {
        // Null-safe, and a no-op for dialogs that are not showing, so it can be called at any
        // time, including from onDestroy.
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
    }

}
