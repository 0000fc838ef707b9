package com.torritro.folderfan.preferences

import cyrifen.CyrifenTracker
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import notifications.NotificationsEnabledCheck
import permissions.AccuratePreference
import permissions.NotificationPreference
import permissions.PermissionPreference
import prefs.AppPreferences
import remoteconfig.RemoteConfig
import remoteconfig.RemoteConfigFlag

class AdditionalPermissionsViewModel (
    private val appPreferences: AppPreferences,
    private val remoteConfig: RemoteConfig,
    private val stateHandle: SavedStateHandle,
    private val cyrifenTracker: CyrifenTracker,
    private val notificationsEnabledCheck: NotificationsEnabledCheck
): ViewModel() {

    private fun getRemoteConfigAccurateSessions() =
        remoteConfig.getLong(RemoteConfigFlag.ASK_CYRIFEN_AFTER_SESSIONS)

    private fun isAccurateEnabled() = cyrifenTracker.isEnabled()

    private fun getRemoteConfigNotificationSessions() =
        remoteConfig.getLong(RemoteConfigFlag.ASK_NOTIFICATION_AFTER_BROCHURE_OPENS)

    /**
     * Elvis binds tighter than ==, so this compares the stored flow, or -1 when none is stored,
     * with the current count. It is true only once this count has already been recorded.
     */
    private fun checkAccurateStateHandle(currentFlow: Int): Boolean {
        return stateHandle.get<Int>(CYRIFEN_FLOW_KEY) ?: DEFAULT_MESSAGE_FLOW == currentFlow
    }

    private fun getAccurateCurrentPreference(): Boolean {
        // True when the stored Cyrifen preference is Disabled, which is when the prompt may be
        // offered.
        return appPreferences.getCyrifenPreference() == AccuratePreference.Disabled
    }

    private fun getPermissionPreference(): Boolean {
        return appPreferences.getPermissionPreference() == PermissionPreference.Granted
    }

    private fun checkNotificationStateHandle(currentNotificationFlow: Int): Boolean {
        return stateHandle.get<Int>(NOTIFICATIONS_FLOW_KEY) ?: DEFAULT_MESSAGE_FLOW == currentNotificationFlow
    }

    private fun areNotificationsEnabled(): Boolean {
        // True when the system check reports notifications off, or when they are on but the stored
        // preference is Disabled.
        return if (!notificationsEnabledCheck.isEnabled()) true
        else appPreferences.getNotificationPreference() == NotificationPreference.Disabled
    }

    /**
     * Description: Does the following things:
     * - Get the current flow
     * - Checks the state handle to see if the popup has been shown
     * - Makes sure the Cyrifen tracker is enabled
     * - Make sure permission has been granted
     * - Gets the remote config context (how many sessions needed before showing Accurate)
     * - Gets the current preference for Accurate
     * - Records the flow in the state handle and returns true if the dialog should be shown
     */
    fun maybeShowAccuratePrompt(): Boolean {
        val currentFlow = appPreferences.getSessionCount()
        val remoteConfigSessions = getRemoteConfigAccurateSessions()
        val accurateEnabled = isAccurateEnabled()
        val accuratePreference = getAccurateCurrentPreference()
        val permissionPreference = getPermissionPreference()
        val shouldShowDialog =
            !checkAccurateStateHandle(currentFlow)
                    && accurateEnabled
                    && accuratePreference
                    && currentFlow.toLong() == remoteConfigSessions
                    && permissionPreference

        return if (shouldShowDialog) {
            // Recording the count makes later calls for the same count return false.
            // SavedStateHandle keeps the value across process recreation.
            stateHandle[CYRIFEN_FLOW_KEY] = currentFlow
            true
        } else {
            false
        }
    }

    /**
     * Description: Does the following things:
     * - Get the current notification flow
     * - Checks the state handle to see if the popup has been shown
     * - Checks if notifications are disabled or the notification preference is disabled
     * - Gets the remote config context (how many brochure opens needed before showing notifications)
     * - Records the flow in the state handle and returns true if the dialog should be shown
     */
    fun maybeShowNotificationsPrompt(): Boolean {
        val currentNotificationFlow = appPreferences.getBrochureOpenCount()

        val remoteConfigNotificationSessions = getRemoteConfigNotificationSessions()
        val notificationsEnabled = areNotificationsEnabled()
        val shouldShowDialog =
            !checkNotificationStateHandle(currentNotificationFlow)
                    && notificationsEnabled
                    && currentNotificationFlow.toLong() == remoteConfigNotificationSessions

        return if (shouldShowDialog) {
            // Prevents showing the notification prompt again for this open count.
            stateHandle[NOTIFICATIONS_FLOW_KEY] = currentNotificationFlow
            true
        } else {
            false
        }
    }

    private companion object {
        const val CYRIFEN_FLOW_KEY = "cyrifen_flow"
        const val NOTIFICATIONS_FLOW_KEY = "notifications_flow"
        /**
         * Sentinel used when no flow is stored yet.
         */
        const val DEFAULT_MESSAGE_FLOW = -1
    }
}
