/*
 * Drives a search screen that runs query and suggestion searches, pages further results and marks
 * shops that are in the favorites. Flags such as query, loading, hasMore, the selected suggestion
 * and the pending offer live in the SavedStateHandle-backed uiState, while results, suggestions
 * and shopping lists sit in plain in-memory flows. Each search first resets loading and the
 * selected suggestion, then runs the repository call and the favorites lookup on the background
 * dispatcher, and then replaces or appends the results. The selected suggestion set by
 * searchBySuggestion tells loadMore which repository call to repeat with the current offset and
 * filter.
 */
package com.torritro.folderfan.search

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import common.ApiResult
import common.BrochureImpressionEvent
import dispatching.AppDispatchers
import domain.BrochureTracker
import domain.ShoppingListsRepository
import entities.ShoppingList
import entities.ShoppingListEntry.ProductType
import favorites.FavoritesRepository
import lists.ShoppingListItem
import model.MatchingOffer
import model.SearchResults
import model.SearchSuggestion
import savedstate.getOrCreate
import savedstate.update
import searching.SearchRepository
import ui.SearchUiState

class SearchViewModel(
    private val searchRepository: SearchRepository,
    private val favoritesRepository: FavoritesRepository,
    private val savedStateHandle: SavedStateHandle,
    private val brochureTracker: BrochureTracker,
    private val shoppingListRepository: ShoppingListsRepository,
    private val dispatchers: AppDispatchers,
) : ViewModel() {
    /**
     * Results are held only in memory, unlike the flags in uiState.
     */
    private val resultsState =
        MutableStateFlow(SearchResults())

    /**
     * Every flag update below goes through savedStateHandle.update, so this flow reflects those
     * writes.
     */
    val uiState: StateFlow<SearchUiState> =
        savedStateHandle.getOrCreate(SearchUiState())

    val resultsFlow =
        resultsState.asStateFlow()

    private val shoppingListsState =
        MutableStateFlow<List<ShoppingListItem>>(emptyList())

    val shoppingListsFlow =
        shoppingListsState.asStateFlow()

    /**
     * Items from a successful page keep their own favorite flag unless their shopId is among the
     * favorite ids, which forces it to true. On a failed result only loading is cleared, and the
     * previous results stay shown.
     */
    private fun replaceResults(result: ApiResult<SearchResults>, brochureIds: List<String>) {
        setLoading(false)
        if (result is ApiResult.Success) {
            resultsState.update { _ ->
                result.data.copy(items = result.data.items.map {
                    if (brochureIds.contains(it.shopId)) {
                        it.copy(isFavorite = true)
                    } else {
                        it
                    }
                })
            }
            savedStateHandle.update { state ->
                state.copy(hasMore = result.data.hasMore)
            }
        }
    }

    /**
     * Brochures, offers and items are concatenated onto the current state, for example 20 existing
     * items plus a 10-item page give 30. Every other field comes from the new page, because the
     * copy starts from result.data.
     */
    private fun appendResults(
        result: ApiResult<SearchResults>,
        brochureIds: List<String>,
    ) {
        setLoading(false)
        if (result is ApiResult.Success) {
            resultsState.update { state ->
                result.data.copy(
                    brochures = state.brochures + result.data.brochures,
                    offers = state.offers + result.data.offers,
                    items = state.items + result.data.items.map {
                        if (brochureIds.contains(it.shopId)) {
                            it.copy(isFavorite = true)
                        } else {
                            it
                        }
                    })
            }
            savedStateHandle.update { state ->
                state.copy(hasMore = result.data.hasMore)
            }
        }
    }

    /**
     * The local flip happens right away, before the launched repository call finishes, and it
     * applies to every item with this shopId.
     */
    fun toggleFavorite(shopId: String) {
        viewModelScope.launch {
            withContext(dispatchers.background) {
                favoritesRepository.toggleFavorite(shopId)
            }
        }

        resultsState.update { state ->
            state.copy(items = state.items.map { item ->
                if (item.shopId == shopId) {
                    item.copy(isFavorite = !item.isFavorite)
                } else {
                    item
                }
            })
        }
    }

    /**
     * The passed value goes into the brochureId field of a SEARCH impression event.
     */
    private suspend fun trackSearch(query: String) {
        brochureTracker.track(
            BrochureImpressionEvent(
                brochureId = query,
                type = BrochureImpressionEvent.Type.SEARCH,
            )
        )
    }

    /**
     * The string id goes back to a Long here; mapToShoppingLists builds it from a numeric id with
     * toString.
     */
    fun addOfferToShoppingList(shoppingList: ShoppingListItem, matchingOffer: MatchingOffer) {
        viewModelScope.launch {
            withContext(dispatchers.background) {
                shoppingListRepository.addItem(
                    listId = shoppingList.id.toLong(),
                    productId = matchingOffer.id,
                    quantity = 1.0,
                    productType = ProductType.SEARCH,
                )
            }

            // The confirmation shows only after addItem has returned, and it uses the list name as
            // the message.
            flashSavedToShoppingList(shoppingList.name)
        }
    }

    /**
     * The message stays in saved state for 1500 ms and is then set back to null.
     */
    private fun flashSavedToShoppingList(message: String) {
        viewModelScope.launch {
            savedStateHandle.update { state ->
                state.copy(savedMessage = message)
            }
            delay(1500)
            savedStateHandle.update { state ->
                state.copy(savedMessage = null)
            }
        }
    }

    /**
     * stateIn suspends until the first emission, so lists and matchingOffer are set only once the
     * repository delivers; collection then lasts until the next call or clearResults.
     */
    fun triggerAddToList(matchingOffer: MatchingOffer) {
        // Cancelling the previous collection keeps an earlier offer from overwriting the state
        // once a new one is picked.
        addToListJob?.cancel()
        addToListJob = viewModelScope.launch {
            shoppingListRepository.shoppingLists
                .onEach { lists ->
                    shoppingListsState.update {
                        mapToShoppingLists(lists)
                    }
                    // This runs on every emission after the lists are updated, so by the time the
                    // offer appears the lists are already filled.
                    savedStateHandle.update { it.copy(matchingOffer = matchingOffer) }
                }
                .stateIn(this)
        }
    }

    /**
     * Stopping the collection freezes shoppingListsFlow at its last value, and clearing
     * matchingOffer ends the add-to-list flow.
     */
    fun clearResults() {
        addToListJob?.cancel()
        savedStateHandle.update { it.copy(matchingOffer = null) }
    }

    /**
     * The new list reaches shoppingListsFlow only through the repository's shoppingLists flow,
     * while a triggerAddToList collection is active.
     */
    fun createNewShoppingList(listName: String) {
        viewModelScope.launch {
            withContext(dispatchers.background) {
                shoppingListRepository.createShoppingList(listName)
            }
        }
    }

    fun searchByQuery() {
        savedStateHandle.update { state -> state.copy(isSearching = true) }
        // The query is read back from saved state, so it is the value last stored by updateQuery
        // or searchBySuggestion.
        val query = savedStateHandle.getOrCreate(SearchUiState()).value.query
        clearSuggestions()
        // A blank query only sets isSearching and clears the suggestions. Loading is never turned
        // on in that case.
        if (query.isNotBlank()) {
            setLoading(true)
            clearError()
            // Cancelling the earlier search keeps its late result from replacing this one.
            searchJob?.cancel()
            searchJob = viewModelScope.launch {
                val (result, favorites) = withContext(dispatchers.background) {
                    // Offset 0 and a null filter request the first page. The search and the
                    // favorites lookup run one after the other.
                    searchRepository.search(query, 0, null) to favoritesRepository.getFavoriteIds()
                }

                replaceResults(result, favorites)
            }
        }
    }

    fun searchBySuggestion(suggestion: SearchSuggestion) {
        // Shop and brand suggestions replace the typed query with their own name
        savedStateHandle.update { state ->
            state.copy(
                query = if (!suggestion.isShop && !suggestion.isBrand) state.query else suggestion.name,
                isSearching = true,
            )
        }
        setLoading(true)
        // Storing the suggestion makes later loadMore calls use searchBySuggestion.
        setSelectedSuggestion(suggestion)
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            val (result, favorites) = withContext(dispatchers.background) {
                searchRepository.searchBySuggestion(suggestion, 0, null) to favoritesRepository.getFavoriteIds()
            }

            replaceResults(result, favorites)
        }
    }

    fun updateQuery(newQuery: String) {
        savedStateHandle.update { state -> state.copy(query = newQuery, isSearching = false) }
        // Any change to the text wipes the shown results.
        resultsState.value = SearchResults()
        // Only an empty string clears suggestions. A whitespace-only query keeps the old ones and
        // starts no fetch.
        if (newQuery.isEmpty()) {
            clearSuggestions()
        }
        // Debounce: typing "a" and then "ab" within 700 ms cancels the "a" job, so only "ab" is
        // fetched.
        suggestionsJob?.cancel()
        if (newQuery.isNotBlank()) {
            suggestionsJob = viewModelScope.launch {
                delay(700)
                loadSuggestionsFor(newQuery)
            }
        }
    }

    /**
     * This job is not stored in searchJob, so a new search does not cancel a page that is still
     * loading. The filter comes from the last results.
     */
    fun loadMore(offset: Int) {
        viewModelScope.launch {
            val (result, favorites) = withContext(dispatchers.background) {
                val result = if (!hasSelectedSuggestion()) {
                    searchRepository.search(uiState.value.query, offset, resultsFlow.value.filter)
                } else {
                    searchRepository.searchBySuggestion(requireNotNull(uiState.value.selectedSuggestion), offset, resultsFlow.value.filter)
                }

                result to favoritesRepository.getFavoriteIds()
            }

            appendResults(result, favorites)
        }
    }

    /**
     * These jobs are kept only so that a newer request can cancel an older one.
     */
    private var suggestionsJob: Job? = null
    private var searchJob: Job? = null
    private var addToListJob: Job? = null
    private val suggestionsState = MutableStateFlow<List<SearchSuggestion>>(emptyList())
    val suggestionsFlow = suggestionsState.asStateFlow()

    private suspend fun loadSuggestionsFor(query: String) {
        val result = withContext(dispatchers.background) {
            searchRepository.getSuggestions(query)
        }
        // A failed fetch leaves the previous suggestions in place.
        if (result is ApiResult.Success) {
            suggestionsState.value = result.data
        }
    }

    private fun clearSuggestions() {
        suggestionsState.value = emptyList()
        savedStateHandle.update { state -> state.copy(selectedSuggestion = null) }
    }

    private var lastBrochureIds: List<String> = emptyList()

    /**
     * Only the previous batch is compared. [a,b] followed by [b,c] tracks c; a later [a] tracks a
     * again.
     */
    fun onBrochureResultsShown(brochureIds: List<String>) {
        // Only brochures not reported in the previous batch are tracked
        val newBrochures = brochureIds.minus(lastBrochureIds.toSet())
        viewModelScope.launch {
            // Events are sent one at a time, each on the background dispatcher.
            newBrochures.forEach { brochureId ->
                withContext(dispatchers.background) { trackSearch(brochureId) }
            }
        }
        lastBrochureIds = brochureIds
    }

    private fun hasSelectedSuggestion(): Boolean {
        return savedStateHandle.getOrCreate(SearchUiState()).value.selectedSuggestion != null
    }

    private fun setLoading(loading: Boolean) {
        savedStateHandle.update { state -> state.copy(isLoading = loading) }
    }

    /**
     * This clears selectedSuggestion, the same field clearSuggestions clears.
     */
    private fun clearError() {
        savedStateHandle.update { state -> state.copy(selectedSuggestion = null) }
    }

    private fun setSelectedSuggestion(suggestion: SearchSuggestion) {
        savedStateHandle.update { state -> state.copy(selectedSuggestion = suggestion) }
    }

    private fun mapToShoppingLists(list: List<ShoppingList>): List<ShoppingListItem> {
        // The count is the number of entries in each list.
        return list.map { ShoppingListItem(id = it.info.id.toString(), name = it.info.name, count = it.items.size) }
    }
}
