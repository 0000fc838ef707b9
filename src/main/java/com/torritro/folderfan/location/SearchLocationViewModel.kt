/*
 * Drives a location search screen: search and fetchLocationDetails each launch a coroutine on
 * viewModelScope, mark the state as loading, run the repository call on the background dispatcher,
 * then map the ApiResult to one of the private state writers. All state lives in the
 * SavedStateHandle under one key, and state exposes it as a StateFlow.
 */
package com.torritro.folderfan.location

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kc.LocationSuggestion
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lc.SearchLocationState
import pd.AppDispatchers
import vc.ApiResult
import zb.update

internal class SearchLocationViewModel(
    private val placesRepository: PlacesRepository,
    private val dispatchers: AppDispatchers,
    private val stateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * getStateFlow starts from a default SearchLocationState when nothing is stored under key yet.
     */
    val state: StateFlow<SearchLocationState> =
        stateHandle.getStateFlow(key, SearchLocationState())

    /**
     * Picking a location ends loading and drops the suggestion list.
     */
    private fun setSelectedLocation(location: DeviceLocation) {
        stateHandle.update<SearchLocationState>(key) { copy(isLoading = false, selectedLocation = location, suggestions = emptyList()) }
    }

    private fun showLoading() {
        // Clears earlier error and empty flags but leaves old suggestions in place until the new
        // result arrives.
        stateHandle.update<SearchLocationState>(key) { copy(isLoading = true, isError = false, isEmpty = false) }
    }

    private fun showError() {
        stateHandle.update<SearchLocationState>(key) { copy(isLoading = false, isError = true, suggestions = emptyList()) }
    }

    private fun showEmpty() {
        stateHandle.update<SearchLocationState>(key) { copy(isLoading = false, isEmpty = true, suggestions = emptyList()) }
    }

    private fun setSuggestions(suggestions: List<LocationSuggestion>) {
        // Leaves isError and isEmpty alone, since showLoading already reset them at the start of
        // the same request.
        stateHandle.update<SearchLocationState>(key) { copy(isLoading = false, suggestions = suggestions) }
    }

    private fun handleDetailsResult(result: ApiResult<DeviceLocation>) {
        when (result) {
            is ApiResult.Success -> setSelectedLocation(result.data)
            is ApiResult.ApiServerError.Http.Server -> showError()
            is ApiResult.ApiServerError.Empty -> showEmpty()
        }
    }

    private fun handleSearchResult(result: ApiResult<List<LocationSuggestion>>) {
        when (result) {
            is ApiResult.Success -> setSuggestions(result.data)
            is ApiResult.ApiServerError.Http.Server -> showError()
            is ApiResult.ApiServerError.Empty -> showEmpty()
        }
    }

    fun fetchLocationDetails(locationSuggestion: LocationSuggestion) {
        viewModelScope.launch {
            showLoading()
            // The repository call runs on the background dispatcher, and the result is handled
            // back in viewModelScope's context.
            val result = withContext(dispatchers.background) {
                placesRepository.getLocationDetails(locationSuggestion)
            }
            handleDetailsResult(result)
        }
    }

    fun search(query: String) {
        viewModelScope.launch {
            showLoading()
            val result = withContext(dispatchers.background) {
                placesRepository.searchLocations(query)
            }
            handleSearchResult(result)
        }
    }

    private companion object {
        /**
         * State and every writer use this key, so changing it leaves any state saved under the old
         * key unread.
         */
        const val key = "searchLocationKey"
    }
}
