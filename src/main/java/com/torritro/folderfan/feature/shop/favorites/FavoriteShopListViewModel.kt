/*
 * Backs a favorite-shops screen. A Pager over FavoriteShopPagingSource produces pages that are
 * wrapped with a header and a footer ad, then cached in viewModelScope. Selection toggles collect
 * in an in-memory map until save() writes them through the location repository. save() then
 * invalidates the paging source, so a new source is built and the page mapping runs again.
 * refresh() invalidates only when the stored ads setting differs from the UI state, and the saved
 * flag feeds the header built on later emissions.
 */
package com.torritro.folderfan.feature.shop.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertFooterItem
import androidx.paging.insertHeaderItem
import androidx.paging.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import com.torritro.folderfan.api.models.AdDisplayAt
import favorites.FavoriteShopPagingSource
import favorites.NotificationsUiState
import ads.AdsRepository
import models.BrochureSummary
import shops.LocationRepository
import brochures.BrochureRepository
import preferences.AppPreferences
import threading.AppDispatchers
import tracking.Analytics
import tracking.AnalyticsScreen
import results.ApiResult
import kotlinx.coroutines.launch

class FavoriteShopListViewModel(
        private val dispatchers: AppDispatchers,
        private val shopRepository: LocationRepository,
        private val brochureRepository: BrochureRepository,
        private val adsRepository: AdsRepository,
        private val appPreferences: AppPreferences,
        private val analytics: Analytics,
) : ViewModel() {

    /**
     * Has no replay or buffer, so an emission made while nothing collects refreshEvents is
     * dropped.
     */
    private val _refreshRequests: MutableSharedFlow<Unit> = MutableSharedFlow()
    val refreshEvents = _refreshRequests.asSharedFlow()

    private val _uiState = MutableStateFlow(NotificationsUiState(
            selectedValue = appPreferences.shopSettings().adsEnabled()
    ))
    val uiState = _uiState.asStateFlow()

    private var saved = false
    private val selections: MutableMap<BrochureSummary, Boolean> = mutableMapOf()
    /**
     * invalidate() on this factory invalidates the sources it created, so the Pager asks it for a
     * fresh FavoriteShopPagingSource.
     */
    private val pagingSourceFactory = InvalidatingPagingSourceFactory {
        FavoriteShopPagingSource(shopRepository)
    }

    /**
     * Pages hold 16 items, the first load takes 48 (three pages) and prefetching starts 16 items
     * from the edge. Each PagingData emission calls fetchBrochures(1, 0): a non-empty Success
     * counts as having brochures and a Failure counts as none. The header toggle shows only after
     * a save when that check found none.
     */
    val pages: Flow<PagingData<FavoriteShopItem>> = Pager(
            config = PagingConfig(
                    pageSize = 16,
                    prefetchDistance = 16,
                    enablePlaceholders = false,
                    initialLoadSize = 16 * 3,
            ), pagingSourceFactory = pagingSourceFactory
    ).flow.map { pages ->
        val hasBrochures = when (val brochures = brochureRepository.fetchBrochures(1, 0)) {
            is ApiResult.Success -> brochures.data.isNotEmpty()
            is ApiResult.Failure -> false
        }
        if (hasBrochures) _refreshRequests.emit(Unit)

        val result = pages.map<BrochureSummary, FavoriteShopItem> { FavoriteShopItem.Shop(it) }
                .insertHeaderItem(
                        item = FavoriteShopItem.Header(showSalesModeToggle = saved && !hasBrochures)
                )
        // Runs once per emission, so the footer ad is loaded again after every invalidation.
        val ad = adsRepository.loadAd(AdDisplayAt.FAVORITES_END)
        result.insertFooterItem(item = FavoriteShopItem.Footer(ad))
    }.cachedIn(viewModelScope)

    fun refresh() {
        // Example: the state holds false and the setting now reads true, so the source is
        // invalidated and the state becomes true. If both match, only the update below runs.
        if (_uiState.value.selectedValue != appPreferences.shopSettings().adsEnabled()) {
            pagingSourceFactory.invalidate()
        }
        _uiState.update { it.copy(selectedValue = appPreferences.shopSettings().adsEnabled()) }
    }

    fun save() {
        // Snapshot and clear before launching, so selections made while the save runs go into a
        // fresh map and are not written by this save.
        val pending = selections.toMap()
        selections.clear()
        viewModelScope.launch(dispatchers.background) {
            val selectedList = mutableListOf<BrochureSummary>()
            val unselectedList = mutableListOf<BrochureSummary>()
            pending.entries.forEach { (shop, selected) ->
                if (selected) {
                    selectedList += shop
                } else {
                    unselectedList += shop
                }
                shopRepository.addFavorites(selectedList)
                shopRepository.removeFavorites(unselectedList)
            }
            // Set before invalidate so the header built from the new source's pages sees saved as
            // true.
            saved = true
            pagingSourceFactory.invalidate()
        }
    }

    fun setSelected(shop: BrochureSummary, selected: Boolean) {
        // A choice opposite to a pending one cancels it. For example, setSelected(A, false) then
        // setSelected(A, true) leaves no entry for A, so hasChanges returns to false. Repeating
        // the same choice just rewrites the entry.
        if ((selected && selections[shop] == false)
                || (!selected && selections[shop] == true)) {
            selections.remove(shop)
        } else {
            selections[shop] = selected
        }
        _uiState.update { it.copy(hasChanges = selections.isNotEmpty()) }
    }

    fun logFavoritesScreen() {
        // Records a view of the favorites screen; nothing in this class calls it.
        analytics.track(AnalyticsScreen.FAVORITES)
    }
}
