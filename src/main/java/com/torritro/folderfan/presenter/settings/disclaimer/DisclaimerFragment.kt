/*
 * Shows the disclaimer as a Compose screen inside a fragment and logs a screen view on each
 * resume. The composed screen gets a callback that leaves it through the navigation controller.
 */
package com.torritro.folderfan.presenter.settings.disclaimer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import com.torritro.folderfan.common.analytics2.AnalyticsTracker
import com.torritro.folderfan.common.analytics2.ScreenName
import com.torritro.folderfan.common.base.BaseFragment
import javax.inject.Inject
import theme.AppTheme

class DisclaimerFragment : BaseFragment() {
    @Inject
    lateinit var analytics: AnalyticsTracker

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // movePop calls findNavController, which throws unless this fragment is hosted
                    // by a NavHost.
                    DisclaimerScreen(
                        movePop = {
                            findNavController().navigateUp()
                        }
                    )
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Logging here records every return to the foreground, not just the first creation.
        analytics.trackScreen(ScreenName.DISCLAIMER)
    }
}
