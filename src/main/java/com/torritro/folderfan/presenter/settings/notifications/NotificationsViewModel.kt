/*
 * Holds the notification settings screen state as a StateFlow, derived from the system-level
 * notification permission and the stored in-app preference. refreshState reads both, with the
 * system check taking priority. updateNotificationsEnabled writes the new preference to app
 * preferences, user properties and the notifications component, then sets the state from that
 * preference alone.
 */
package com.torritro.folderfan.presenter.settings.notifications

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import od.NotificationPreference
import od.UserPropertiesHelper
import pc.AppPreferences
import ta.Notifications

class NotificationsViewModel(
    private val appPreferences: AppPreferences,
    private val notifications: Notifications,
    private val userPropertiesHelper: UserPropertiesHelper,
    private val notificationManagerCompat: NotificationManagerCompat
) : ViewModel() {

  /**
   * Stays Disabled until refreshState or updateNotificationsEnabled first sets a value.
   */
  private val _state = MutableStateFlow<NotificationsUiState>(NotificationsUiState.Disabled)
  val state: StateFlow<NotificationsUiState> = _state

  fun refreshState() {
    // Notifications disabled at system level override the in-app preference
    if (!notificationManagerCompat.areNotificationsEnabled()) {
      _state.value = NotificationsUiState.SystemDisabled
      return
    }

    val preference = appPreferences.notificationPreference
    _state.value = preference.toUiState()
  }

  fun updateNotificationsEnabled(enabled: Boolean) {
    // Enabled true maps to NotificationPreference.Enabled and false maps to Disabled, so Unknown
    // is never written here.
    val preference = if (enabled) NotificationPreference.Enabled else NotificationPreference.Disabled
    appPreferences.notificationPreference = preference
    userPropertiesHelper.updateNotificationPreference(preference)
    notifications.setEnabled(enabled)
    // The state comes only from the new preference; the system permission check runs only in
    // refreshState.
    _state.value = preference.toUiState()
  }

  private fun NotificationPreference.toUiState(): NotificationsUiState {
    return when (this) {
      NotificationPreference.Enabled -> NotificationsUiState.Enabled
      NotificationPreference.Disabled -> NotificationsUiState.Disabled
      // An unset preference is shown as Disabled, the same as the initial state.
      NotificationPreference.Unknown -> NotificationsUiState.Disabled
    }
  }
}
