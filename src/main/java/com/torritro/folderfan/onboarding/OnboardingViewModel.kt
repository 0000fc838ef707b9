/*
 * Holds onboarding state for the screens. The UI flags live in SavedStateHandle under "state", so
 * they come back with the saved state. Each notification-permission change updates that state,
 * records it through the user-properties repository, and emits it on permissionEvents.
 */
package com.torritro.folderfan.onboarding

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import od.UserPropertiesRepository
import pc.AppPreferences
import pd.AppDispatchers
import ra.Analytics
import zb.update

class OnboardingViewModel(
    private val dispatchers: AppDispatchers,
    private val savedStateHandle: SavedStateHandle,
    private val analytics: Analytics,
    private val appPreferences: AppPreferences,
    private val userPropertiesRepository: UserPropertiesRepository
) : ViewModel() {

    /**
     * With no replay or buffer, a value emitted while nothing collects is dropped. While
     * collectors exist, emit waits until each one has received it.
     */
    private val mutablePermissionEvents = MutableSharedFlow<Boolean>()
    val permissionEvents = mutablePermissionEvents.asSharedFlow()

    /**
     * Starts with all six flags false when nothing is saved. It uses the same "state" key as the
     * update call below.
     */
    private val uiStateFlow = savedStateHandle.getStateFlow(
        "state",
        OnboardingUiState(false, false, false, false, false, false)
    )

    fun changeNotificationsPermission(enabled: Boolean) {
        savedStateHandle.update<OnboardingUiState>("state") {
            copy(notificationsPermission = enabled)
        }
        if (enabled) {
            userPropertiesRepository.markNotificationsEnabled()
        } else {
            userPropertiesRepository.markNotificationsDisabled()
        }
        // Emitting in a coroutine keeps the caller from waiting on slow collectors.
        viewModelScope.launch(dispatchers.background) {
            mutablePermissionEvents.emit(enabled)
        }
    }

    /**
     * Returns a snapshot rather than the flow, so callers see later changes only by calling again.
     */
    fun getCurrentUiState(): OnboardingUiState {
        appPreferences.getOnboardingCompletedFlag()
        return uiStateFlow.value
    }

    fun onPermissionRequested() {
        userPropertiesRepository.markPermissionRequested()
    }
}
