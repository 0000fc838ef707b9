/*
 * Fetches the device location and reports it to the UI as screen states through LiveData. Each
 * fetch posts Loading, reads the location on the background dispatcher, saves it if asked, and
 * then posts Success with the same address.
 */
package com.torritro.folderfan.location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.UserPropertiesRepository

class DeviceLocationViewModel(
    private val locationRepository: LocationRepository,
    private val dispatchers: AppDispatchers,
    private val userPropertiesRepository: UserPropertiesRepository
) : ViewModel() {
    //<editor-fold desc="Public API">
    private val mutableState = MutableLiveData<NotificationsScreen>()
    /**
     * Read-only view of mutableState, so observers cannot post states themselves.
     */
    val state: LiveData<NotificationsScreen> = mutableState

    fun fetchDeviceLocation(shouldSave: Boolean = false) {
        viewModelScope.launch {
            // Setting value directly is allowed because viewModelScope runs on the main thread.
            mutableState.value = NotificationsScreen.Loading
            val address = withContext(dispatchers.background) {
                locationRepository.fetchLocation()
            }
            if (shouldSave) {
                // The save finishes before Success is posted, so observers see Success only after
                // saveLocation returns.
                userPropertiesRepository.saveLocation(address)
            }
            mutableState.value = NotificationsScreen.Success(address)
        }
    }
    //</editor-fold>
}
