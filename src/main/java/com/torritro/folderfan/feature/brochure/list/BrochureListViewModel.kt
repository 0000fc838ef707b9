/*
 * Backs a paged brochure list screen: a Pager over BrochurePagingSource turns each page into
 * position-tagged PagingItems, adds an inline ad after the twelfth brochure on the default list
 * and a footer ad at the end, and caches the result in viewModelScope. The list source is read
 * once from SavedStateHandle and shapes paging, ads, filter seeding and tracking alike. Filter
 * state starts from AppPreferences and is re-synced by refresh, which also restarts a
 * device-location collector that rewrites the region. Clicks and scroll-to-top requests go out as
 * one-shot shared-flow events, and the tracking methods fire background coroutines.
 */
package com.torritro.folderfan.feature.brochure.list

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertFooterItem
import androidx.paging.insertSeparators
import androidx.paging.map
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.torritro.folderfan.api.models.AdDisplayAt
import com.torritro.folderfan.api.models.CustomAd
import ads.AdsRepository
import category.CategoryRepository
import data.ApiResult
import data.BrochureImpressionEvent
import dispatchers.AppDispatchers
import events.Analytics
import model.BrochureModel.Brochure
import preferences.AppPreferences
import repository.BrochureRepository
import state.BrochureListState
import statistics.BrochureStatisticRepository
import tracking.AccuratTracker
import tracking.AdTracking
import tracking.TrackingEvent

@Suppress("TooManyFunctions")
class BrochureListViewModel(
    savedStateHandle: SavedStateHandle,
    private val coroutineDispatchers: AppDispatchers,
    private val appPreferences: AppPreferences,
    private val brochureRepository: BrochureRepository,
    private val brochureStatisticRepository: BrochureStatisticRepository,
    private val categoryRepository: CategoryRepository,
    private val cyrifenTracker: AccuratTracker,
    private val adsRepository: AdsRepository,
    private val analytics: Analytics,
) : ViewModel() {
    /**
     * Fixed for the whole ViewModel lifetime, so switching source needs a new ViewModel rather
     * than a refresh.
     */
    private val listSource =
        ListSource.from(savedStateHandle)

    /**
     * No replay or buffer, so an emit with no active collector is dropped and a click made while
     * the UI is not collecting is lost.
     */
    private val brochureClickEvents =
        MutableSharedFlow<Brochure>()
    val brochureClicks: SharedFlow<Brochure> =
        brochureClickEvents.asSharedFlow()

    /**
     * Same no-replay behaviour as the click events: a scroll request is only seen by a collector
     * active at emit time.
     */
    private val scrollToTopEvents =
        MutableSharedFlow<Unit>()
    val scrollToTop: SharedFlow<Unit> =
        scrollToTopEvents.asSharedFlow()

    /**
     * Category is set only for a Category source and is null otherwise; the other fields mirror
     * preferences at construction time.
     */
    private val filterState: MutableStateFlow<BrochureListState> =
        MutableStateFlow(
            BrochureListState(
                category = (listSource as? ListSource.Category)?.parentCategoryId,
                region = appPreferences.selectedCountry.code,
                nearby = appPreferences.nearbyEnabled,
                distance = appPreferences.distanceFilter,
                listSource = listSource,
            )
        )
    val filterStateFlow: StateFlow<BrochureListState> =
        filterState.asStateFlow()

    /**
     * invalidate() makes the Pager build a fresh source; the source reads only listSource and the
     * repository, not the filter state.
     */
    private val pagingSourceFactory = InvalidatingPagingSourceFactory {
        BrochurePagingSource(
            listSource = listSource,
            brochureRepository = brochureRepository,
        )
    }

    /**
     * Loads 24 items per page and fetches the next page once the user is within 8 items of the
     * loaded edge.
     */
    val pagingData: Flow<PagingData<PagingItem>> =
        Pager(
            config = PagingConfig(
                pageSize = 24,
                prefetchDistance = 8,
                enablePlaceholders = false,
                initialLoadSize = 24
            ),
            initialKey = null,
            pagingSourceFactory = pagingSourceFactory,
        )
            .flow
            .map { brochureItems ->
                // wrap brochures with their list position, insert inline ad
                var position = 0
                // The counter restarts at 0 for each PagingData emission, so the first brochure is
                // 0, the twelfth is 11, and so on.
                val wrapped = brochureItems.map<Brochure, PagingItem> { PagingItem.Brochure(it, position++) }
                    .insertSeparators { pBefore, _ ->
                        if (listSource !is ListSource.Default ||
                            pBefore !is PagingItem.Brochure ||
                            pBefore.position != 11
                        ) null else {
                            val inlineType = AdDisplayAt.NEW_BROCHURES_POSITIONED
                            // Returned only when the item before the gap is brochure 11 on a
                            // Default source, so the ad sits between brochures 11 and 12; every
                            // other gap yields null, meaning no separator.
                            PagingItem.Ad.Inline(
                                customAd = adsRepository.getAd(inlineType),
                                pBefore.brochure.id,
                            )
                        }
                    }
                // add footerAd with parameters
                val footerType = listSource.adDisplayAt
                // Only a Category source passes a keyword; every other source asks for the footer
                // ad with a null keyword.
                val categoryKeyword = (listSource as? ListSource.Category)?.keyword
                val footerAd = adsRepository.getAd(footerType, keyword = categoryKeyword)
                wrapped.insertFooterItem(item = PagingItem.Ad.Footer(footerAd))
            }
            .cachedIn(viewModelScope)

    /**
     * Keeps a handle to the single location collector so that each refresh replaces it instead of
     * stacking another.
     */
    private var deviceAddressJob: Job? = null

    private fun observeDeviceAddressChanged() {
        deviceAddressJob?.cancel()
        // collectLatest drops an unfinished update when a newer location arrives; only region is
        // changed.
        deviceAddressJob = viewModelScope.launch(coroutineDispatchers.background) {
            appPreferences
                .observeDeviceLocation()
                .collectLatest { location -> filterState.update {
                    it.copy(
                        region = location.region,
                    )
                } }
        }
    }

    fun refresh() {
        // Compares before the update below, since afterwards the two regions would always match;
        // e.g. a stored "de" against a preference of "nl" triggers a reload.
        if (filterState.value.region != appPreferences.selectedCountry.code) {
            pagingSourceFactory.invalidate()
        }
        observeDeviceAddressChanged()
        // Re-reads all three filter values from preferences even when no reload was triggered.
        filterState.update {
            it.copy(
                region = appPreferences.selectedCountry.code,
                nearby = appPreferences.nearbyEnabled,
                distance = appPreferences.distanceFilter
            )
        }
    }

    /**
     * Fire-and-forget: callers get no result and are never told if tracking fails.
     */
    fun trackAdClick(customAd: CustomAd) {
        viewModelScope.launch(coroutineDispatchers.background) {
            adsRepository.trackClick(customAd.id)
        }
    }
    fun trackAdImpression(customAd: CustomAd) {
        viewModelScope.launch(coroutineDispatchers.background) {
            adsRepository.trackImpression(customAd.id)
        }
    }

    /**
     * Two separate coroutines, so the statistic call and the tracker call run independently and
     * neither waits on the other.
     */
    fun trackBrochureImpression(position: Int, brochure: Brochure) {
        viewModelScope.launch(coroutineDispatchers.background) {
            brochureStatisticRepository.trackImpression(
                BrochureImpressionEvent(brochure.id, listSource.source)
            )
        }
        viewModelScope.launch(coroutineDispatchers.background) {
            // Positions 0 to 5 count as top; position 6 and beyond count as scrolled.
            val eventName = if (position > 5) "folder_shown_scrolled" else "folder_shown_top"
            cyrifenTracker.trackEvent(
                eventName,
                TrackingEvent(
                    name = brochure.name,
                    shopTracking = AdTracking.fromBrochure(brochure),
                    entityId = brochure.id,
                    startDate = brochure.validFrom.toInstant().toEpochMilli(),
                    endDate = brochure.validTo.toInstant().toEpochMilli(),
                )
            )
        }
    }

    /**
     * Opens are recorded only for category lists, but the screen view is sent for every source.
     */
    fun trackScreenOpen() {
        if (listSource is ListSource.Category) {
            viewModelScope.launch(coroutineDispatchers.background) {
                categoryRepository.recordOpen(listSource.categoryId)
            }
        }
        analytics.trackScreen(listSource.screenName)
    }

    /**
     * Returns the repository's Boolean on success and collapses any error to false.
     */
    @Suppress("ReturnCount")
    suspend fun updateBrochureUnread(brochureId: String): Boolean = when (
        val result = brochureRepository.updateUnread(brochureId)
    ) {
        is ApiResult.Success -> result.value
        is ApiResult.Error -> false
    }

    fun onBrochureClick(brochure: Brochure) {
        // Read synchronously before launching, e.g. a new brochure with a blank region asks for a
        // scroll to top and emits no click event.
        val scrollToTopFirst = brochure.isNew && filterStateFlow.value.region.isBlank()
        viewModelScope.launch(coroutineDispatchers.background) {
            if (scrollToTopFirst) scrollToTopEvents.emit(Unit)
            else {
                // The counter increments only while it is below 6, so it stops at 6.
                if (appPreferences.viewedBrochureCount < 6) {
                    appPreferences.incrementViewedBrochureCount()
                }
                brochureClickEvents.emit(brochure)
            }
        }
    }
}
