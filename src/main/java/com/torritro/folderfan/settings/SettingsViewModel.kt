/*
 * Holds the settings list as UI state and fills in its two changing values when loadSettings runs.
 * The list is a fixed template. Loading copies it, puts the saved city name on the location row
 * and an on or off label on the notification row, then publishes the result through the state flow
 * together with the Firebase location name. Until the first loadSettings call, observers see the
 * default NotificationsUiState.
 */
package com.torritro.folderfan.settings

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torritro.allefolders.R
import firebase.FirebaseSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import model.NotificationsUiState
import model.SettingsItem
import notification.NotificationPreference
import permission.NotificationsEnabledCheck
import preferences.AppPreferences

class SettingsViewModel(
    private val appPreferences: AppPreferences,
    private val notificationsPermissionCheck: NotificationsEnabledCheck,
    private val firebaseSettings: FirebaseSettings
): ViewModel() {
    /**
     * Template in display order. Rows are matched by titleRes when loading, so each title resource
     * must appear only once. The notification row starts as on, and every load replaces that
     * value.
     */
    private val settingsItems = listOf(
        SettingsItem(titleRes = R.string.shopping_lists_title),
        SettingsItem(titleRes = R.string.settings_clipboard),
        SettingsItem(titleRes = R.string.settings_location),
        SettingsItem(
            titleRes = R.string.settings_notification,
            valueRes = R.string.notifications_on
        ),
        SettingsItem(titleRes = R.string.settings_choose_start_screen),
        SettingsItem(titleRes = R.string.settings_suggestions),
        SettingsItem(titleRes = R.string.settings_share),
        SettingsItem(titleRes = R.string.settings_disclaimer)
    )
    private val mutableState = MutableStateFlow(NotificationsUiState())
    /**
     * Read-only view of mutableState for observers.
     */
    val state: StateFlow<NotificationsUiState> = mutableState

    @StringRes
    private fun notificationsTitleRes(enabled: Boolean) = when {
        enabled -> R.string.notifications_on
        else -> R.string.notifications_off
    }

    fun loadSettings() {
        viewModelScope.launch {
            val cityName = appPreferences.selectedLocation().cityName()
            // Only the Enabled preference counts. Any other NotificationPreference value reads as
            // off.
            val notificationsEnabled = appPreferences.notificationPreference() == NotificationPreference.Enabled
            val systemNotificationEnabled = notificationsPermissionCheck.isEnabled()
            val loadedSettings = settingsItems.map {
                // Rows other than location and notification pass through unchanged.
                when (it.titleRes) {
                    R.string.settings_location -> {
                        it.copy(value = cityName)
                    }
                    R.string.settings_notification -> {
                        // Both switches must be on. With the preference Enabled but system
                        // notifications blocked, the row shows notifications_off.
                        it.copy(valueRes = notificationsTitleRes(notificationsEnabled && systemNotificationEnabled))
                    }
                    else -> it
                }
            }
            val locationName = firebaseSettings.locationName()
            // update keeps the other fields of the current state and replaces only the items and
            // the location name, in one step.
            mutableState.update { currentState ->
                currentState.copy(settingsItems = loadedSettings, locationName = locationName)
            }
        }
    }
}
