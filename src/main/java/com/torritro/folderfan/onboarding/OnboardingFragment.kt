/*
 * Shows the onboarding screens as Compose content inside a fragment. It wraps a nested NavHost in
 * the app theme and an analytics composition local. It passes the optional from argument and the
 * shared view model to onboardingGraph. When the graph reports completion, onFinish either pops
 * back or moves to the next destination.
 */
package com.torritro.folderfan.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import nd.AppTheme
import qa.CyrifenTracker
import ra.Analytics
import ra.LocalAnalytics

class OnboardingFragment : BaseFragment() {

    /**
     * Both lateinit fields must be assigned before onCreateView runs, or reading analytics during
     * composition throws UninitializedPropertyAccessException.
     */
    lateinit var cyrifenTracker: CyrifenTracker
    lateinit var analytics: Analytics

    /**
     * Scoped to this fragment, so the one instance created here is what onboardingGraph receives.
     */
    private val viewModel: OnboardingViewModel by viewModels()
    private val args: OnboardingFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                CompositionLocalProvider(LocalAnalytics provides analytics) {
                    AppTheme {
                        // This inner controller moves only between onboarding screens; leaving
                        // onboarding goes through the fragment's own controller in onFinish.
                        val navHostController = rememberNavController()
                        NavHost(
                            navController = navHostController,
                            startDestination = "onboarding",
                            modifier = Modifier.fillMaxSize()
                        ) {
                            // A null from becomes "onboarding", so the graph always gets a
                            // non-null origin.
                            onboardingGraph(this, from = args.from ?: "onboarding", viewModel) {
                                viewModel.currentUiState
                                onFinish()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun onFinish() {
        // A non-null from means onboarding was opened from another destination, so it returns
        // there; otherwise it advances to toNext.
        if (args.from != null) {
            findNavController().navigateUp()
        } else {
            findNavController().navigate(OnboardingFragmentDirections.toNext())
        }
    }

}
