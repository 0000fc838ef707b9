/*
 * Gives a screen a way to start ad preloading off the main thread, within the ViewModel's
 * lifetime.
 */
package com.torritro.folderfan.activities

import ads.AdsRepository
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import core.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val adsRepository: AdsRepository,
    private val dispatchers: AppDispatchers,
) : ViewModel() {

    fun preloadAds() {
        viewModelScope.launch {
            // Clearing the ViewModel cancels its viewModelScope, which can cut off a preload still
            // running on the background dispatcher.
            withContext(dispatchers.background) { adsRepository.preload() }
        }
    }
}
