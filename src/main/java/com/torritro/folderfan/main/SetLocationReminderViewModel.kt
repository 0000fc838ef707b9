/*
 * Decides whether to show a prompt asking for location access and exposes that decision as a
 * read-only state flow. checkLocationReminder compares the stored session count with a remote
 * config threshold. Dismiss and postpone both just hide the prompt and differ only in the
 * analytics event they send.
 */
package com.torritro.folderfan.main

import androidx.lifecycle.ViewModel
import com.torritro.folderfan.location.LocationPermissions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import pc.AppPreferences
import ra.Analytics
import ra.AnalyticsEvent
import xa.RemoteConfig
import xa.RemoteConfigFlag

class SetLocationReminderViewModel(
    private val preferences: AppPreferences,
    private val remoteConfig: RemoteConfig,
    private val analytics: Analytics,
) : ViewModel() {
    private val state = MutableStateFlow(LocationReminderState())
    val uiState: StateFlow<LocationReminderState> = state.asStateFlow()

    fun checkLocationReminder() {
        val sessionCount = preferences.sessionCount
        val askAfterSessionCount = remoteConfig.getLong(RemoteConfigFlag.ASK_LOCATION_AFTER_SESSIONS)
        // Equality, not >=, means the prompt shows only when the count matches the threshold
        // exactly. With a threshold of 3 it shows at session 3 but not at session 4, and it never
        // shows if permission is already granted.
        if (!LocationPermissions.isGranted(preferences.locationSetting) && sessionCount == askAfterSessionCount) {
            state.update { it.copy(reminderVisible = true) }
            analytics.track(AnalyticsEvent.LocationReminderShown)
        }
    }

    fun dismissReminder() {
        state.update { it.copy(reminderVisible = false) }
        analytics.track(AnalyticsEvent.LocationReminderDismissed)
    }

    fun postponeReminder() {
        state.update { it.copy(reminderVisible = false) }
        analytics.track(AnalyticsEvent.LocationReminderPostponed)
    }
}
