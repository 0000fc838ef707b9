/*
 * Shows the location screen in Compose and handles its two callbacks. Back just navigates up.
 * Recheck goes through checkLocationAccuracy: when the remote flag is on, the tracker checks
 * accuracy and navigation happens in its callback; otherwise it navigates up at once. remoteConfig
 * and cyrifenTracker are field-injected, so they must be set before recheck is used.
 */
package com.torritro.folderfan.location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import javax.inject.Inject
import remoteconfig.RemoteConfig
import remoteconfig.RemoteConfigFlag
import theme.AppTheme
import tracking.AccuratTracker

class LocationFragment : BaseLocationFragment() {
    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject
    lateinit var cyrifenTracker: AccuratTracker

    //<editor-fold desc="Private Logic">
    private fun checkLocationAccuracy() {
        // Returns early when the fragment is detached, because requireActivity would then throw.
        if (!isAdded) return
        if (remoteConfig.isEnabled(RemoteConfigFlag.START_CYRIFEN_AFTER_SETTING_LOCATION)) {
            // The callback checks isAdded again, since the fragment may be detached by the time
            // the tracker calls it.
            cyrifenTracker.checkAccuracy(requireActivity()) { if (isAdded) findNavController().navigateUp() }
        } else {
            findNavController().navigateUp()
        }
    }
    //</editor-fold>

    //<editor-fold desc="Fragment Lifecycle">
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            AppTheme {
                LocationScreen(
                    onRecheck = { checkLocationAccuracy() },
                    onBack = { composeView.findNavController().navigateUp() }
                )
            }
        }
        return composeView
    }
    //</editor-fold>
}
