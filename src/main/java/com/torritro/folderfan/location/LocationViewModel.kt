/*
 * Keeps the location-and-language settings screen state in a SavedStateHandle and exposes it as a
 * StateFlow. refreshState loads the stored location, the current and available languages and the
 * permission status into that state. The setters then edit it as the user picks a location or
 * language or types a query. persistState writes the chosen location and language code and then
 * refreshes notifications. Typing updates query at once but reaches searchQuery only after a
 * debounce on one cancellable job.
 */
package com.torritro.folderfan.location

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import language.Language
import language.LanguageHelper
import notification.Notifications
import permissions.PermissionsCheck
import preferences.AppPreferences
import savedstate.update
import screenstate.LocationScreenState
import userproperties.UserPropertiesRepository

class LocationViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val appPreferences: AppPreferences,
    private val languageHelper: LanguageHelper,
    private val permissionsCheck: PermissionsCheck,
    private val notifications: Notifications,
    private val userPropertiesRepository: UserPropertiesRepository,
) : ViewModel() {

    private companion object {
        const val stateKey = "locationScreenState"
    }

    /**
     * Holds the pending debounce coroutine, so each keystroke cancels the previous one and only
     * the latest query can reach searchQuery.
     */
    private var searchJob: Job? = null

    val screenState: StateFlow<LocationScreenState> = savedStateHandle.getStateFlow(
        stateKey,
        LocationScreenState()
    )

    fun refreshState() {
        val deviceLocation = appPreferences.getDeviceLocation()
        val language = languageHelper.getCurrentLanguageCode().let(Language::fromCode)
        val availableLanguages = languageHelper.getLanguages()
        val hasPermission = permissionsCheck.isGranted()
        // Resets query to the stored location's name, discarding any text typed before.
        savedStateHandle.update<LocationScreenState>(stateKey) {
            copy(
                query = deviceLocation.displayName(),
                hasLocationPermission = hasPermission,
                selectedLanguage = language,
                languages = availableLanguages
            )
        }
    }

    fun persistState() {
        val currentState = savedStateHandle.get<LocationScreenState>(stateKey)
        // When no state is stored under the key, nothing is written and notifications are not
        // refreshed.
        if (currentState != null) {
            userPropertiesRepository.setLocation(
                currentState.currentLocation()
            )
            appPreferences.setLanguageCode(
                currentState.currentLanguage().code()
            )
            notifications.refresh()
        }
    }

    fun setDeviceLocation(deviceLocation: DeviceLocation) {
        savedStateHandle.update<LocationScreenState>(stateKey) {
            copy(
                canSave = true,
                permissionDenied = false,
                query = deviceLocation.displayName(),
                selectedLocation = deviceLocation
            )
        }
    }

    fun markPermissionDenied() {
        savedStateHandle.update<LocationScreenState>(stateKey) { copy(permissionDenied = true) }
    }

    fun setLanguage(newValue: Language) {
        savedStateHandle.update<LocationScreenState>(stateKey) { copy(canSave = true, selectedLanguage = newValue) }
    }

    fun setSearchQuery(newValue: String) {
        val currentState = savedStateHandle.requireValue<LocationScreenState>(stateKey)
        // Saving stays allowed only for a blank query or one equal to the current location's name;
        // any other text disables it until setDeviceLocation sets canSave again.
        val canSave = newValue.isBlank() || newValue == currentState.currentLocation().displayName()

        savedStateHandle.update<LocationScreenState>(stateKey) { copy(canSave = canSave, query = newValue) }

        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Short queries are not searched; longer ones are debounced
            if (newValue.trim().length <= 3) {
                return@launch
            }

            delay(700)

            savedStateHandle.update<LocationScreenState>(stateKey) { copy(searchQuery = newValue) }
        }
    }

    /**
     * Throws IllegalArgumentException when the key holds no value.
     */
    private fun <T> SavedStateHandle.requireValue(key: String): T = requireNotNull(get<T>(key))
}
