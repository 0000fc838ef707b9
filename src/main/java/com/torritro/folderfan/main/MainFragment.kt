/*
 * Hosts the app's main Compose screen inside a fragment and connects the screen's callbacks to
 * navigation, sharing and the notification-permission flow. When the view is created, it starts
 * favourite-shop extraction, ad preloading and the kick-off work. It then reads the saved start
 * screen and the search-v2 flag and passes both to SearchScreen. Most callbacks navigate with
 * NavDirectionsFactory actions; favourites settings open as a separate activity instead.
 */
package com.torritro.folderfan.main

import analytics.Analytics
import analytics.LocalAnalytics
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.torritro.allefolders.R
import com.torritro.folderfan.activities.AdViewModel
import com.torritro.folderfan.activities.brochure.fragments.brochure.AnalyticsViewModel
import com.torritro.folderfan.activities.screen_settings.StartScreen
import com.torritro.folderfan.launcher.KickOffViewModel
import com.torritro.folderfan.preferences.AdditionalPermissionsViewModel
import com.torritro.folderfan.preferences.UserPreferencesViewModel
import com.torritro.folderfan.presenter.settings.favourites.FavoritesSettingsActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import remoteconfig.RemoteConfig
import remoteconfig.RemoteConfigFlag
import theme.AppTheme
import tracking.AccuratTracker

@AndroidEntryPoint
class MainFragment : Fragment() {

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var helper: AccuratTracker

    @Inject lateinit var remoteConfigHelper: RemoteConfig

    /**
     * Each view model comes from viewModels(), so it is scoped to this fragment and survives
     * configuration changes, while onCreateView may run again.
     */
    private val analyticsViewModel: AnalyticsViewModel by viewModels()
    private val kickOffViewModel: KickOffViewModel by viewModels()
    private val adViewModel: AdViewModel by viewModels()
    private val additionalPermissionsViewModel: AdditionalPermissionsViewModel by viewModels()
    private val favoriteShopExtractorViewModel: FavoriteShopExtractorViewModel by viewModels()
    private val userPreferencesViewModel: UserPreferencesViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // These three calls run on every onCreateView, including when the view is recreated after
        // returning from another destination.
        favoriteShopExtractorViewModel.extractDefaultFavoriteShops()
        adViewModel.preloadAds()
        kickOffViewModel.start()
        // The start screen is read once, when the view is built, so a later change to this
        // preference takes effect only when the view is recreated.
        val startScreen = userPreferencesViewModel.settings

        return ComposeView(requireContext()).apply {
            setContent {
                // Composables inside this block can read the injected Analytics instance through
                // LocalAnalytics instead of receiving it as a parameter.
                CompositionLocalProvider(LocalAnalytics provides analytics) {
                    AppTheme {
                        Surface(Modifier.fillMaxWidth(), color = Color(0xFFF5F4EF)) {
                            SearchScreen(
                                onNavigateIntent = requireActivity().intent,
                                startDestination = when (startScreen) {
                                    StartScreen.NEW_BROCHURES -> "brochures/new"
                                    StartScreen.FAVORITES -> "brochures/favorites"
                                    StartScreen.CATEGORIES -> "categories"
                                },
                                enableSearchV2 = remoteConfigHelper.isEnabled(RemoteConfigFlag.ENABLE_SEARCH_V2),
                                proceedWithNotificationPermission = {
                                    showNotificationsFlowIfNeeded()
                                },
                                onNavigateForward = {
                                    findNavController().navigate(NavDirectionsFactory.actionForward())
                                },
                                onNavigateToBrochureRequest = {
                                    findNavController().navigate(NavDirectionsFactory.actionToBrochureRequest())
                                },
                                onNavigateToAd = {
                                    findNavController().navigate(NavDirectionsFactory.actionToAd())
                                },
                                onNavigateToShop = {
                                    findNavController().navigate(NavDirectionsFactory.actionToShop())
                                },
                                onNavigateToSearchV2 = {
                                    findNavController().navigate(NavDirectionsFactory.actionToSearchV2())
                                },
                                onPreference = {
                                    findNavController().navigate(NavDirectionsFactory.actionToPreferences())
                                },
                                onShareApp = {
                                    shareApp()
                                },
                                onNavigateToSearch = {
                                    findNavController().navigate(NavDirectionsFactory.actionToSearch())
                                },
                                onNavigateToFavorites = {
                                    startActivity(FavoritesSettingsActivity.createIntent(requireContext()))
                                },
                                onBack = {
                                    findNavController().navigateUp()
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent carrying the share_text string and lets the user pick
     * the target app.
     */
    private fun shareApp() {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text))
            type = "text/plain"
        }

        // Passing null as the chooser title leaves the system's default chooser heading in place.
        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
        // The analytics event is recorded once the chooser is started, whether or not the user
        // actually shares.
        analyticsViewModel.trackDefaultEvent()
    }

    /**
     * The permission flow runs only on Android 13 (TIRAMISU) and later, where posting
     * notifications needs a runtime permission; on older versions this call does nothing.
     */
    private fun showNotificationsFlowIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The view model decides whether the prompt should appear; only a true result opens
            // the additional-permissions destination with the "notifications" argument.
            if (additionalPermissionsViewModel.maybeShowNotificationsPrompt()) {
                findNavController().navigate(
                    NavDirectionsFactory.actionToAdditionalPermissions(
                        "notifications"
                    )
                )
            }
        }
    }
}
