/*
 * Hosts the app's single navigation screen. onCreate shows the splash screen, locks phones to
 * portrait and inflates the layout, then wires the Compose location reminder and starts the
 * consent request. It builds the NavController before showing the rating alert and following any
 * brochure deep link. Consent results from GoogleGdprManager go to the injected AccuratTracker,
 * ads initialisation, AppsFlyer and GdprViewModel, and the tracker callbacks then decide which
 * permission request to start. AppPreferences holds the shared state (launch count,
 * alternative-app flag, review and dismissal flags), which the rating and alternative-app dialogs
 * read and write. Each onResume checks the alternative-app dialog again and clears the
 * notification.
 */
package com.torritro.folderfan.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.torritro.allefolders.R
import com.torritro.folderfan.location.DeviceLocationViewModel
import com.torritro.folderfan.preferences.AdditionalPermissionsViewModel
import config.RemoteConfig
import config.RemoteConfigKey
import consent.ConsentState
import consent.ConsentType
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityMainBinding
import databinding.DialogAlternativeAppBinding
import gdpr.GoogleGdprManager
import javax.inject.Inject
import preferences.AppPreferences
import repository.LocationRepository
import theme.AppTheme
import tracking.AccuratTracker
import util.Grundschutz
import util.TrackingConfig

/**
 * Diese Activity übernimmt folgende wesentliche Aufgaben:
 *
 * - Splashscreen anzeigen
 * - Deeplinks verarbeiten
 * - Die Screen-Orientation beschränken
 * - Pflicht-Dialoge anzeigen (Datenschutzerklärung, Location-Reminder)
 * - Den NavHost für die Navigation initialisieren
 * - Optionale Dialoge anzeigen (z. B. App-Rating-Alert)
 *
 */
@AndroidEntryPoint
class MainActivity : AppCompatActivity() {

    /**
     * Hilt fills this and the other injected fields, so none of them may be read before
     * super.onCreate has run.
     */
    @Inject
    lateinit var googleGdprManager: GoogleGdprManager

    /**
     * Receives every consent outcome and permission result that this activity forwards.
     */
    @Inject
    lateinit var cyrifenTracker: AccuratTracker

    @Inject
    lateinit var locationRepository: LocationRepository

    // Lazy ViewModel instances
    private val additionalPermissionsViewModel: AdditionalPermissionsViewModel by viewModels()

    // Lazy ViewModel instances
    private val gdprViewModel: GdprViewModel by viewModels()

    /**
     * Only written to, from the location permission callback on the accepted-consent path.
     */
    private val deviceLocationViewModel: DeviceLocationViewModel by viewModels()

    // View und Dialoge
    private lateinit var binding: ActivityMainBinding

    /**
     * Assigned in setupNavController. handleBrochureIntent and the reminder click both read it, so
     * it must be set before a brochure link is handled.
     */
    private lateinit var navController: NavController

    /**
     * Kept in a field so the dialog's own button listeners can dismiss it. They read it at click
     * time, after checkAlternativeAppDialog has assigned it.
     */
    private var alternativeAppDialog: AlertDialog? = null

    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * Supplies the review switch and the minimum launch count used by shouldShowReviewAlert.
     */
    @Inject
    lateinit var remoteConfigHelper: RemoteConfig

    /**
     * Prüft ob der Alternative App Dialog angezeigt werden soll.
     *
     * Der Dialog wird nur angezeigt, wenn eine der Geräte-Locales das Land der alternativen App hat,
     * und nur ein einziges Mal.
     */
    private fun checkAlternativeAppDialog() {
        // Any matching locale is enough. With locales de-DE and fr-AT and a resource code of AT,
        // for example, the loop stops at index 1.
        val alternativeAppLandCode =
            resources.getString(R.string.alternative_application_country_code)
        // Becomes true only when a device locale's country equals the resource code. Nothing is
        // stored at this point.
        var savedAlready = false
        // From API 24 the configuration carries a list of locales, so each one is checked. Older
        // versions expose a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val eachLocale = resources.configuration.locales
            for (i in 0 until eachLocale.size()) {
                if (eachLocale[i].country == alternativeAppLandCode) {
                    savedAlready = true
                    break
                }
            }
        } else if (resources.configuration.locale.country == alternativeAppLandCode) {
            savedAlready = true
        }
        if (savedAlready) {
            // The preference is written right after show, so the dialog appears at most once even
            // if it is closed by a configuration change. onResume runs this check every time, and
            // the flag stops repeats.
            if (!appPreferences.isAlternativeAppDialogShown()) {
                alternativeAppDialog = createAlternativeAppDialog()
                alternativeAppDialog?.show()
                // Nur einmal fragen
                appPreferences.setAlternativeAppDialogShown(true)
            }
        }
    }

    /**
     * Enthält der Intent eine Broschüren-URL, wird direkt dorthin navigiert.
     */
    private fun handleBrochureIntent() {
        // Only the launch intent's extras are read. A missing or null brochure_url leaves
        // navigation at the graph's start destination.
        intent.extras?.let { bundle ->
            if (bundle.containsKey("brochure_url")) {
                val navUrl = intent.extras?.getString("brochure_url")
                if (navUrl != null) {
                    try {
                        // NavController.navigate(Uri) throws IllegalArgumentException when no
                        // destination in the graph matches the link. That case is reported, and
                        // the screen stays where it is.
                        this.navController.navigate(Uri.parse(navUrl))
                    } catch (ex: IllegalArgumentException) {
                        Grundschutz.reportError(ex)
                    }
                }
            }
        }
    }

    /**
     * Beim Öffnen der Activity wird die Notification zurückgenommen.
     */
    private fun cancelNotification() {
        // A failure while cancelling is reported instead of ending the resume with an exception.
        runCatching {
            NotificationManagerCompat.from(this)
                .cancel(R.id.notification_id)
        }.onFailure {
            Grundschutz.reportError(it)
        }
    }

    private fun dismissDialog(dialog: AlertDialog?) {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Inflates its own view binding, separate from the activity's binding field.
     */
    private fun createAlternativeAppDialog(): AlertDialog {
        val binding = DialogAlternativeAppBinding.inflate(layoutInflater)
        binding.installButton.setOnClickListener { v ->
            val alternativeAppPackageName = resources.getString(R.string.alternative_application_package_name)
            // Install opens the store page for the package named in resources, then closes the
            // dialog.
            openStoreListing(alternativeAppPackageName)
            alternativeAppDialog?.let { dismissDialog(it) }
        }
        binding.cancelButton.setOnClickListener { v ->
            alternativeAppDialog?.let { dismissDialog(it) }
        }
        val dialogBuilder = AlertDialog.Builder(this)
            .setCancelable(false) // Dialog kann nicht abgebrochen werden, der Nutzer muss sich entscheiden.
            .setView(binding.root)
        return dialogBuilder.create()
    }

    private fun markReviewCompleted() {
        appPreferences.setReviewCompleted()
    }

    /**
     * Uses the two-step Play review API. requestReviewFlow fetches a ReviewInfo, which
     * onReviewInfoReady passes to launchReviewFlow.
     */
    private fun requestReview() {
        val reviewManager = ReviewManagerFactory.create(this)
        reviewManager.requestReviewFlow().addOnCompleteListener { request ->
            onReviewInfoReady(reviewManager, this, request)
        }
    }

    private fun onReviewInfoReady(
        reviewManager: ReviewManager,
        activity: MainActivity,
        request: Task<ReviewInfo>
    ) {
        // A failed request stops here without marking the review completed, so the alert can
        // return on a later launch.
        if (request.isSuccessful) {
            val reviewInfo: ReviewInfo = request.result
            val flow: Task<Void> = reviewManager.launchReviewFlow(activity, reviewInfo)
            // Completion is recorded whatever the user did in the flow, because the review API
            // does not report whether a review was written.
            flow.addOnCompleteListener { finished ->
                onReviewFlowFinished(activity, finished)
            }
        }
    }

    private fun onReviewFlowFinished(activity: MainActivity, it: Task<Void>) {
        activity.markReviewCompleted()
    }

    private fun initPreferences() {
        appPreferences.incrementAppOpenings()
    }

    private fun initAppsFlyer() {
        if (TrackingConfig.isAppsFlyerEnabled()) {
            // Reached only from the consent callback when consent was not refused, and only when
            // TrackingConfig enables AppsFlyer.
            AppsFlyerLib.getInstance().init(resources.getString(R.string.apps_flyer_dev_key), null, this)
            AppsFlyerLib.getInstance().start(this)
        }
    }

    private fun initMobileAds() {
        // If a SecurityException occurs, initialisation is tried once more.
        try {
            MobileAds.initialize(this)
        } catch (ex: SecurityException) {
            // Bei einer SecurityException einmal erneut versuchen
            MobileAds.initialize(this)
        }
        // An empty builder yields a configuration with no settings of its own.
        val requestConfiguration = RequestConfiguration.Builder()
            .build()
        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    private fun markRatingDismissed() {
        appPreferences.setRatingDismissed()
    }

    private fun openStoreListing(packageName: String) {
        val uri = "market://details?id=$packageName"
        val goToMarket = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // Wenn vorhanden, direkt die Play-Store-App öffnen
        val marketApp = packageManager.queryIntentActivities(goToMarket, 0).firstOrNull { activity ->
            activity.activityInfo.applicationInfo.packageName.equals("com.android.vending", ignoreCase = true)
        }
        // If the Play Store app handles the link, the intent is pinned to its activity so no
        // chooser appears. Otherwise the implicit intent goes to any app that handles market
        // links.
        if (marketApp != null) {
            val activityInfo = marketApp.activityInfo
            goToMarket.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name)
        }
        startActivity(goToMarket)
    }

    private fun setupGdprConsent() {
        // The tracker is initialised before the consent request, so every updateConsent call in
        // the callbacks comes after initialize.
        this.cyrifenTracker.initialize(this)
        this.googleGdprManager.requestConsent(
            activity = this,
            onConsentUpdated = { gdprAccepted, gdprRefused ->
                initMobileAds()
                if (gdprAccepted) {
                    // Ads are initialised for both outcomes. The accepted or refused state goes to
                    // the tracker, whose callback then decides which permission request to start.
                    cyrifenTracker.updateConsent(this, ConsentType.GDPR, ConsentState.ACCEPTED) { result ->
                        this.onGdprAcceptedCallback(this, result)
                    }
                } else {
                    cyrifenTracker.updateConsent(this, ConsentType.GDPR, ConsentState.REFUSED) { result ->
                        this.onGdprRefusedCallback(this, result)
                    }
                }
                if (!gdprRefused) {
                    // AppsFlyer starts unless consent was explicitly refused, so a callback with
                    // neither flag set still starts it.
                    initAppsFlyer()
                }
                this.gdprViewModel.onConsentUpdated(gdprAccepted, gdprRefused)
            },
            onConsentInvalid = {
                this.cyrifenTracker.updateConsent(this, ConsentType.GDPR, ConsentState.REFUSED) { }
                this.gdprViewModel.onConsentInvalid()
            }
        )
    }

    /**
     * Both callbacks ignore result. General permissions come first, and location is requested only
     * when those are not needed and AdditionalPermissionsViewModel allows it.
     */
    private fun onGdprAcceptedCallback(activity: MainActivity, result: Boolean) {
        if (activity.cyrifenTracker.shouldRequestPermissions(activity)) {
            activity.cyrifenTracker.requestPermissions(activity)
        } else if (activity.additionalPermissionsViewModel.canRequestLocationPermission()) {
            activity.cyrifenTracker.requestLocationPermission(activity) {
                // Only the accepted path records that location permission was requested. The
                // refused path passes an empty callback.
                activity.deviceLocationViewModel.setLocationPermissionRequested(true)
            }
        }
    }

    private fun onGdprRefusedCallback(activity: MainActivity, result: Boolean) {
        if (activity.cyrifenTracker.shouldRequestPermissions(activity)) {
            activity.cyrifenTracker.requestPermissions(activity)
        } else if (activity.additionalPermissionsViewModel.canRequestLocationPermission()) {
            activity.cyrifenTracker.requestLocationPermission(activity) {}
        }
    }

    /**
     * Initialisiert das Location-Reminder-BottomSheet.
     * Ein Klick darauf navigiert zum Standort-Screen.
     */
    private fun setupLocationReminderBottomSheet() {
        // The click lambda reads navController only when tapped, which is why this can run before
        // setupNavController.
        this.binding.composeView.setContent {
            AppTheme {
                LocationReminderBottomSheet {
                    navController.navigate(R.id.location)
                }
            }
        }
    }

    private fun setupNavController() {
         // Needs setContentView to have placed nav_host_fragment. The cast throws if that id holds
         // any other fragment type.
         val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            as NavHostFragment
        this.navController = navHostFragment.navController
    }

    private fun shouldShowReviewAlert(): Boolean {
        val enabledInConfig = remoteConfigHelper.getBoolean(RemoteConfigKey.ENABLE_APP_REVIEW)
        val alreadyShownForVersion = appPreferences.isReviewAlreadyShown()
        val alreadyDismissed = appPreferences.isRatingDismissed()
        val counter = appPreferences.getAppOpenings().toLong()
        val minimum = remoteConfigHelper.getLong(RemoteConfigKey.MINIMUM_APP_OPENINGS_FOR_REVIEW_ALERT)
        // All four conditions must hold. The launch check is strict: with a minimum of 5, a stored
        // count of 5 shows no alert and a count of 6 does.
        return enabledInConfig && !alreadyShownForVersion && !alreadyDismissed && counter > minimum
    }

    /**
     * Zeichnet einen Rating-Dialog darum, den Nutzer um ein App-Rating zu bitten.
     * Steuerung erfolgt über Remote-Config. Wenn es deaktiviert wurde, wird kein Dialog angezeigt.
     *
     * Ansonsten fragen, bis der Nutzer eine Entscheidung getroffen hat, ob gerated wird oder nicht.
     */
    private fun showRatingAlert() {
        if (shouldShowReviewAlert()) {
            val fullAppName = getString(R.string.app_name)
            val alertTitle = getString(R.string.rating_alert_title, fullAppName)
            val dialog = AlertDialog.Builder(this)
                .setPositiveButton(R.string.rating_alert_positive) { dialog, which ->
                    this.requestReview()
                }
                .setNeutralButton(R.string.rating_alert_negative) { dialog, which ->
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.rating_alert_abort) { dialog, which ->
                    dialog.dismiss()
                    // Only the abort button records a dismissal. The neutral button just closes
                    // the dialog, so the alert returns on a later launch.
                    this.markRatingDismissed()
                }
                .setTitle(alertTitle)
                .setCancelable(false)
                .create()
            dialog.show()
        }
        // The launch count is raised after the check, whether or not the alert appeared, so the
        // check sees only earlier launches.
        this.initPreferences()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate, as the splash screen library
        // requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // Nur auf normalen Bildschirmen soll sich Activity auf Portrait-Orientierung sperren
        if (!resources.getBoolean(R.bool.is_tablet_configuration)) {
            // Tablet configurations keep free rotation.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        this.binding = ActivityMainBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        this.setupLocationReminderBottomSheet()
        // Consent is requested before the NavController exists, and none of its callbacks
        // navigate.
        this.setupGdprConsent()
        // Must come before handleBrochureIntent, which navigates straight away.
        this.setupNavController()
        this.showRatingAlert()
        this.handleBrochureIntent()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded after the default handling so the tracker can act on the
        // permissions it requested.
        this.cyrifenTracker.onRequestPermissionsResult(
            requestCode = requestCode,
            permissions = permissions,
            grantResults = grantResults,
            activity = this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate. The stored flag limits the
        // dialog to a single showing.
        this.checkAlternativeAppDialog()
        cancelNotification()
    }

}
