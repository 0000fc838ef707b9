/*
 * Hosts the notification settings screen as a Compose view, feeding it the view model's state and
 * routing its back, system-settings and toggle callbacks. Each resume re-reads the state and logs
 * a screen view, so a change made in the system settings screen shows once the user returns. A
 * toggle is logged to analytics before the preference is updated.
 */
package com.torritro.folderfan.presenter.settings.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.torritro.folderfan.activities.brochure.fragments.brochure.AnalyticsViewModel
import nd.AppTheme
import pa.NotificationSettingsIntent
import ra.AnalyticsScreen

class NotificationsFragment : BaseFragment() {

  private val notificationsViewModel: NotificationsViewModel by viewModels()
  private val analyticsViewModel: AnalyticsViewModel by viewModels()

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    return ComposeView(requireContext()).apply {
      setContent {
        AppTheme {
          // collectAsState recomposes NotificationsScreen each time the view model's StateFlow
          // emits a new state.
          val uiState = notificationsViewModel.state.collectAsState().value
          NotificationsScreen(
              modifier = Modifier.fillMaxSize(),
              state = uiState,
              onNavigateBack = { findNavController().navigateUp() },
              onOpenSystemSettings = { launchSystemNotificationSettings() },
              onToggle = { enabled ->
                onNotificationsToggled(enabled)
              }
          )
        }
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // Runs on every return to the screen, including coming back from the system settings activity
    // started by launchSystemNotificationSettings.
    notificationsViewModel.refreshState()
    analyticsViewModel.trackScreenView(AnalyticsScreen.PUSH_SETTINGS)
  }

  private fun launchSystemNotificationSettings() {
    startActivity(NotificationSettingsIntent.createIntent(requireContext()))
  }

  private fun onNotificationsToggled(enabled: Boolean) {
    // The analytics event is sent first, then the preference is written and the state flow is
    // updated.
    analyticsViewModel.trackToggleEvent(enabled)
    notificationsViewModel.updateNotificationsEnabled(enabled)
  }
}
