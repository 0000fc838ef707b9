/*
 * Holds the search screen's state and the one-off events it sends to the UI, and turns search,
 * suggestion, favourite and brochure actions into repository calls. The screen state lives in the
 * SavedStateHandle under the key "state": stateFlow reads that entry and updateState writes it, so
 * each update shows up in stateFlow. Repository calls run on the background dispatcher and their
 * ApiResult is mapped into a state change plus an optional event. Error events go out on shared
 * flows with no replay, so an event sent while nothing collects is dropped.
 */
package com.torritro.folderfan.search

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torritro.folderfan.location.isRegionSet
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import brochures.BrochureRepository
import preferences.AppPreferences
import dispatchers.AppDispatchers
import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2
import shops.ShopRepository
import api.ApiResult
import api.BrochureImpressionEvent
import repository.SearchRepository
import results.SearchResult.BrochureResult
import results.SearchResult.ShopResult
import tracking.BrochureTracker
import utils.update
import uistate.SearchUiState

class SearchViewModelOld(
  private val coroutineDispatchers: AppDispatchers,
  private val savedStateHandle: SavedStateHandle,
  private val brochureTracker: BrochureTracker,
  private val analytics: Analytics,
  private val searchRepository: SearchRepository,
  private val shopRepository: ShopRepository,
  private val brochureRepository: BrochureRepository,
  private val appPreferences: AppPreferences
) : ViewModel() {

  companion object

  /**
   * The initial value is used only when the handle has no saved "state" yet, and that is the only
   * place the regional dialog preference is read.
   */
  val stateFlow: StateFlow<SearchUiState> =
    savedStateHandle.getStateFlow(
      "state",
      SearchUiState(
        showRegionalDialog = appPreferences.shouldShowRegionalDialog
      )
    )

  private val regionalDialogConfirmEvents = MutableSharedFlow<Unit>()
  val regionalDialogConfirm: SharedFlow<Unit> = regionalDialogConfirmEvents.asSharedFlow()

  private val brochureResultEvents = MutableSharedFlow<BrochureResult>()
  val brochureResults: SharedFlow<BrochureResult> = brochureResultEvents.asSharedFlow()

  private val shopErrorEvents = MutableSharedFlow<Unit>()
  val shopErrors: SharedFlow<Unit> = shopErrorEvents.asSharedFlow()

  private val shopOfflineEvents = MutableSharedFlow<Unit>()
  val shopOfflineErrors: SharedFlow<Unit> = shopOfflineEvents.asSharedFlow()

  /**
   * Only queryChanged assigns this job; the search paths cancel it so a pending suggestion fetch
   * cannot land after a search starts.
   */
  private var searchJob: Job? = null

  /**
   * These are the ids from the previous brochureResultShown call, used to skip impressions already
   * logged.
   */
  private var shownBrochureIds = listOf<String>()

  private fun updateState(update: SearchUiState.() -> SearchUiState) {
    savedStateHandle.update("state", update)
  }

  private suspend fun logSearch(id: String) {
    brochureTracker.track(
      BrochureImpressionEvent(
        id = id,
        source = BrochureImpressionEvent.Source.SEARCH
      )
    )
  }

  /**
   * Asks the repository whether the shop is a favourite and writes that answer into the matching
   * entry of results. The analytics event is logged only when the answer is true.
   */
  fun shopResultFavouritePressed(shopResult: ShopResult) {
    viewModelScope.launch {
      val favouriteResponse = withContext(coroutineDispatchers.background) {
        shopRepository.isFavourite(shopResult.id)
      }
      when (favouriteResponse) {
        is ApiResult.Success -> {
          val isFavourite = favouriteResponse.data
          if (isFavourite) {
            analytics.log(
              AnalyticsEvent.ShopFavourite(
                id = shopResult.shopId
              )
            )
          }

          updateState {
            copy(
                  results = results.toMutableList().also {
                    // The entry is found with indexOf, which uses equality, so the passed
                    // shopResult must still equal an element of the current results.
                    it[it.indexOf(shopResult)] = shopResult.copy(isFavourite = isFavourite)
                  }
            )
          }
        }
        is ApiResult.Error.Offline -> {
          updateState { copy(searchExpanded = false) }
          shopOfflineEvents.emit(Unit)
        }
        is ApiResult.Error -> {
          updateState { copy(searchExpanded = false) }
          shopErrorEvents.emit(Unit)
        }
      }
    }
  }

  /**
   * This search launch is not stored in searchJob, so later calls to queryChanged or searchPressed
   * do not cancel it.
   */
  fun suggestionPressed(suggestion: String) {
    searchJob?.cancel()
    updateState { copy(searchExpanded = true, query = suggestion) }
    viewModelScope.launch {
      val response = withContext(coroutineDispatchers.background) {
        searchRepository.search(suggestion)
      }

      when (response) {
        is ApiResult.Success -> {
          updateState { copy(searchExpanded = false, results = response.data, submittedQuery = suggestion) }
        }
        is ApiResult.Error.Offline -> {
          updateState { copy(searchExpanded = false) }
          shopOfflineEvents.emit(Unit)
        }
        is ApiResult.Error -> {
          updateState { copy(searchExpanded = false) }
          shopErrorEvents.emit(Unit)
        }
      }
    }
  }

  fun brochureResultPressed(brochureResult: BrochureResult) {
    viewModelScope.launch {
      analytics.log(
        AnalyticsEvent.BrochureOpened(
          id = brochureResult.id,
          retailerId = brochureResult.retailerId
        )
      )

      // If no region is set and the brochure needs one, only the dialog is shown. The open event
      // has already been logged, but the read check, the open count and the brochure event are
      // skipped.
      if (!isRegionSet(appPreferences.selectedRegion) && brochureResult.requiresRegion) {
        updateState { copy(regionalDialogVisible = true) }
        return@launch
      }

      val response = withContext(coroutineDispatchers.background) {
        brochureRepository.isRead(brochureResult.id)
      }

      when (response) {
        is ApiResult.Success -> {
          updateState {
            copy(
                  results = results.toMutableList().also {
                    // The repository reports whether the brochure was read, so isNew is its
                    // negation: read true gives isNew false.
                    it[it.indexOf(brochureResult)] = brochureResult.copy(isNew = !response.data)
                  }
            )
          }
        }
        is ApiResult.Error.Offline -> {
          updateState { copy(searchExpanded = false) }
          shopOfflineEvents.emit(Unit)
        }
        is ApiResult.Error -> {
          updateState { copy(searchExpanded = false) }
          shopErrorEvents.emit(Unit)
        }
      }

      // The count only goes up while it is below 6. For example, 5 becomes 6, and after that it
      // never changes.
      if (appPreferences.brochureOpenCount < 6) {
        appPreferences.incrementBrochureOpenCount()
      }

      // This is also reached after an error branch, so the UI gets the brochure even when the read
      // check failed.
      brochureResultEvents.emit(brochureResult)
    }
  }

  fun brochureResultShown(ids: List<String>) {
    // only ids that were not shown last time get logged
    val shown = ids.minus(shownBrochureIds.toSet())
    viewModelScope.launch {
      shown.forEach {
        logSearch(it)
      }
    }
    shownBrochureIds = ids
  }

  fun setLoading(loading: Boolean) {
    updateState { copy(loading = loading) }
  }

  /**
   * A non-empty query waits 500 ms and cancels the previous wait, so only the last change in a
   * burst fetches suggestions. An empty query fetches at once.
   */
  fun queryChanged(query: String) {
    updateState { copy(query = query) }
    searchJob?.cancel()
    searchJob = viewModelScope.launch {
      if (query.isNotEmpty()) {
        delay(500)
      }

      val response = withContext(coroutineDispatchers.background) {
        searchRepository.suggestions(query)
      }

      // On failure the old suggestions stay as they are.
      if (response is ApiResult.Success) {
        updateState { copy(suggestions = response.data) }
      }
    }
  }

  /**
   * The dialog is hidden before the event is sent, so the state no longer shows it when collectors
   * react.
   */
  fun regionalDialogConfirmPressed() {
    updateState { copy(regionalDialogVisible = false) }
    viewModelScope.launch {
      regionalDialogConfirmEvents.emit(Unit)
    }
  }

  fun regionalDialogDismissed() {
    updateState { copy(regionalDialogVisible = false) }
  }

  fun trackSearchOpened() {
    analytics.trackScreen(AnalyticsEvent2.SEARCH)
  }

  fun searchPressed() {
    searchJob?.cancel()
    updateState { copy(searchExpanded = true) }
    viewModelScope.launch {
      val response = withContext(coroutineDispatchers.background) {
        // The query is read from the state when the coroutine starts.
        searchRepository.search(stateFlow.value.query)
      }

      when (response) {
        is ApiResult.Success -> {
          // Here query is the state field at the time the result arrives, not necessarily the
          // string that was sent to search.
          updateState { copy(searchExpanded = false, submittedQuery = query, results = response.data) }
        }
        is ApiResult.Error.Offline -> {
          updateState { copy(searchExpanded = false) }
          shopOfflineEvents.emit(Unit)
        }
        is ApiResult.Error -> {
          updateState { copy(searchExpanded = false) }
          shopErrorEvents.emit(Unit)
        }
      }
    }
  }
}
