package com.torritro.folderfan.presenter.settings.disclaimer

import analytics.Analytics
import analytics.AnalyticsEvent2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import theme.AppTheme

class DisclaimerFragment : BaseDisclaimerFragment() {
    /**
     * Must be assigned before onResume, or the access throws.
     */
    lateinit var analytics: Analytics

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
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
        // Tracked in onResume so each return to this screen is counted, not just its creation.
        analytics.trackScreen(AnalyticsEvent2.DISCLAIMER)
    }
}
