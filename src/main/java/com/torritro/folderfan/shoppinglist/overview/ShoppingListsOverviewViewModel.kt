/*
 * Exposes the shopping-lists screen state as a read-only StateFlow backed by a private
 * MutableStateFlow, and sends create, rename and delete requests to the repository on the
 * background dispatcher. Call loadShoppingLists to start observing the repository's lists. Each
 * emission goes through publishLists, which turns every list into an id, name and item count and
 * clears the loading flag. The write methods leave the state alone, so the UI sees their effect
 * only if the repository's flow emits again.
 */
package com.torritro.folderfan.shoppinglist.overview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import uistate.ShoppingListsUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dispatching.AppDispatchers
import analytics.Analytics
import analytics.AnalyticsEvent
import model.ShoppingList
import repository.ShoppingListsRepository

class ShoppingListsOverviewViewModel(
    private val repository: ShoppingListsRepository,
    private val analytics: Analytics,
    private val dispatchers: AppDispatchers,
) : ViewModel() {

    /**
     * Only loadShoppingLists and publishLists write this state.
     */
    private val state: MutableStateFlow<ShoppingListsUiState> =
        MutableStateFlow(ShoppingListsUiState())

    val uiState: StateFlow<ShoppingListsUiState> =
        state.asStateFlow()

    fun loadShoppingLists() {
        viewModelScope.launch {
            // Set before subscribing, so the UI shows loading until the first emission reaches
            // publishLists.
            state.update { it.copy(isLoading = true) }
            val lists = withContext(dispatchers.background) {
                // mapLatest cancels an unfinished publishLists call when a newer list arrives, and
                // the mapped Unit results are ignored.
                repository
                    .getLists()
                    .mapLatest(::publishLists)
            }
            // Starts collecting the lists in the view model's scope
            lists.stateIn(scope = viewModelScope)
        }
    }

    fun createNewList(listName: String) {
        // Tracked before the launch, so the event is recorded even if the repository call fails.
        analytics.track(AnalyticsEvent.CreateNewList())
        viewModelScope.launch {
            withContext(dispatchers.background) {
                repository.createList(listName)
            }
        }
    }

    fun updateListName(listId: Long, listName: String) {
        viewModelScope.launch {
            withContext(dispatchers.background) {
                repository.renameList(
                    listId = listId,
                    newListName = listName,
                )
            }
        }
    }

    fun deleteListItem(listId: Long) {
        analytics.track(AnalyticsEvent.DeleteListItem())
        viewModelScope.launch {
            withContext(dispatchers.background) {
                repository.deleteList(listId)
            }
        }
    }

    private fun publishLists(lists: List<ShoppingList>) {
        // A list holding three items becomes a ListItem with itemsCount 3, and an empty input
        // still clears isLoading.
        val listItems = lists.map { list ->
            ShoppingListsUiState.ListItem(
                id = list.info.id,
                name = list.info.name,
                itemsCount = list.items.size
            )
        }
        // copy keeps every other field of the current state.
        state.update {
            it.copy(
                isLoading = false,
                lists = listItems
            )
        }
    }
}
