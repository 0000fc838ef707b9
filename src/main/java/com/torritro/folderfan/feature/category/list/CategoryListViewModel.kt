/*
 * Backs a category list screen by exposing one UI state flow built from category, ad and stored
 * device-address data. loadCategories restarts a collector that copies each new device-address
 * one-liner into the state, then fetches the categories on the background dispatcher. It writes
 * either an error state with an empty list or the fetched categories together with an ad for the
 * categories placement. The tracking methods send ad, category-impression and screen-view events
 * without changing the state.
 */
package com.torritro.folderfan.feature.category.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import com.torritro.folderfan.api.models.AdDisplayAt
import com.torritro.folderfan.api.models.CustomAd
import db.Category
import categories.CategoryRepository
import uistate.NotificationsUiState
import ads.AdsRepository
import preferences.AppPreferences
import dispatchers.AppDispatchers
import analytics.Analytics
import analytics.AnalyticsEvent
import statistics.BrochureStatisticRepository
import network.ApiResult
import network.BrochureImpressionEvent
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

class CategoryListViewModel(
    private val coroutineDispatchers: AppDispatchers,
    private val categoryRepository: CategoryRepository,
    private val brochureStatisticRepository: BrochureStatisticRepository,
    private val appPreferences: AppPreferences,
    private val adsRepository: AdsRepository,
    private val analytics: Analytics,
) : ViewModel() {

    /**
     * The state starts with the device address stored at construction time, before any load has
     * run.
     */
    private val state = MutableStateFlow(
        NotificationsUiState(deviceAddressOneLiner = appPreferences.deviceAddress.oneLiner),
    )
    /**
     * The screen only reads this flow, and only this class writes to the state.
     */
    val uiState = state.asStateFlow()

    // Keeps the shown address in sync with the stored device address.
    private var deviceAddressJob: Job? = null

    private fun observeDeviceAddressChanged() {
        // Cancelling first means repeated loadCategories calls keep a single address collector
        // running.
        deviceAddressJob?.cancel()
        deviceAddressJob = viewModelScope.launch {
            appPreferences.deviceAddressFlow.collectLatest { device ->
                state.update {
                    it.copy(deviceAddressOneLiner = device.oneLiner)
                }
            }
        }
    }

    fun loadCategories() {
        // Every call replaces the address collector and starts the one-off load below.
        observeDeviceAddressChanged()
        viewModelScope.launch(coroutineDispatchers.background) {
            val result = categoryRepository.getCategories()
            when (result) {
                is ApiResult.Error -> {
                    // Both branches re-read the stored address directly, so the one-liner is
                    // current even if the collector has not emitted yet.
                    state.update {
                        it.copy(
                            isLoading = false,
                            isError = true,
                            deviceAddressOneLiner = appPreferences.deviceAddress.oneLiner,
                            categories = emptyList(),
                        )
                    }
                }

                is ApiResult.Success -> {
                    // update can rerun its lambda if the state changed concurrently, so getAd may
                    // be called more than once for a single load.
                    state.update {
                        it.copy(
                            isLoading = false,
                            isError = false,
                            deviceAddressOneLiner = appPreferences.deviceAddress.oneLiner,
                            categories = result.data,
                            customAd = adsRepository.getAd(AdDisplayAt.CATEGORIES),
                        )
                    }
                }
            }
        }
    }

    /**
     * Clicks and impressions are reported on the background dispatcher, and their results never
     * reach the state.
     */
    fun trackAdClick(customAd: CustomAd) {
        viewModelScope.launch(coroutineDispatchers.background) {
            adsRepository.trackAdClick(customAd.id)
        }
    }

    fun trackAdImpression(customAd: CustomAd) {
        viewModelScope.launch(coroutineDispatchers.background) {
            adsRepository.trackAdImpression(customAd.id)
        }
    }

    fun trackCategoryImpression(category: Category) {
        // A category without an id is not tracked; the later !! depends on this check.
        if (category.id != null) {
            viewModelScope.launch(coroutineDispatchers.background) {
                brochureStatisticRepository.trackBrochureImpression(
                    BrochureImpressionEvent(
                        brochureId = category.id!!,
                        type = BrochureImpressionEvent.Type.STACK,
                    )
                )
            }
        }
    }

    /**
     * Unlike the other tracking calls, this runs on the caller's thread without launching a
     * coroutine.
     */
    fun trackScreenView() {
        analytics.track(AnalyticsEvent.CATEGORIES)
    }
}
