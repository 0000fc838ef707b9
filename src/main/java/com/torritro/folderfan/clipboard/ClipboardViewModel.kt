/*
 * Keeps the clipboard screen state in one state flow and updates it from repository calls that run
 * on the background dispatcher. Loading, deleting and saving each set the loading flag, do the
 * repository work off the main thread, then write the outcome back. Shopping lists are observed as
 * a stream and reduced to id-and-name summaries.
 */
package com.torritro.folderfan.clipboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import clipboardmodel.ClipboardItem
import clipboardmodel.ClipboardLoadResult
import clipboardstate.ClipboardUiState
import dispatchers.AppDispatchers
import shoppinglistdata.ShoppingListsRepository
import shoppinglistmodel.ShoppingList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ClipboardViewModel(
    private val clipboardRepository: ClipboardRepository,
    private val shoppingListsRepository: ShoppingListsRepository,
    private val dispatchers: AppDispatchers
) : ViewModel() {
    /**
     * All changes go through update, which applies each change atomically, so edits from
     * concurrent coroutines are not lost.
     */
    private val uiState = MutableStateFlow(ClipboardUiState())
    val uiStateFlow = uiState.asStateFlow()

    fun dismissDialog() {
        uiState.update { it.copy(showSavedMessage = false) }
    }

    /**
     * A loaded result clears the loading flag and replaces the items, and a retry result starts a
     * whole new load. Any other result leaves the state unchanged.
     */
    private fun handleResult(result: ClipboardLoadResult) {
        when (result) {
            is ClipboardLoadResult.ClipboardLoaded -> uiState.update {
                it.copy(
                    isLoading = false,
                    items = result.items
                )
            }

            is ClipboardLoadResult.ClipboardRetry -> loadClipboard()

            else -> Unit
        }
    }

    fun loadClipboard() {
        viewModelScope.launch {
            // loadShoppingLists launches its own coroutine, so the clipboard load does not wait
            // for the lists.
            showLoading()
            loadShoppingLists()
            val result = withContext(dispatchers.background) { clipboardRepository.load() }
            handleResult(result)
        }
    }

    private fun loadShoppingLists() {
        viewModelScope.launch {
            // Keeps collecting the shopping lists for as long as the view model lives
            withContext(dispatchers.background) {
                shoppingListsRepository.observeShoppingLists()
                    .onEach { shoppingLists -> updateShoppingLists(shoppingLists) }
            }.stateIn(viewModelScope)
        }
    }

    fun deleteItem(clipboardItem: ClipboardItem) {
        viewModelScope.launch {
            showLoading()
            val result = withContext(dispatchers.background) {
                clipboardRepository.delete(clipboardItem.id)
            }
            // A loaded result returned by the delete replaces the shown items, just as after a
            // load.
            handleResult(result)
        }
    }

    fun showSavedMessage() {
        uiState.update { it.copy(selectedItem = null, showSavedMessage = true) }
    }

    fun selectItem(clipboardItem: ClipboardItem) {
        uiState.update { it.copy(selectedItem = clipboardItem) }
    }

    fun saveToShoppingList(
        clipboardItem: ClipboardItem,
        shoppingList: ClipboardUiState.ShoppingListSummary
    ) {
        viewModelScope.launch {
            showLoading()
            withContext(dispatchers.background) {
                shoppingListsRepository.saveToShoppingList(shoppingList.id, clipboardItem)
            }
            // Clears the loading flag first, because showSavedMessage only clears the selected
            // item and sets the message flag.
            uiState.update { it.copy(isLoading = false) }
            showSavedMessage()
        }
    }

    private fun showLoading() {
        uiState.update { it.copy(isLoading = true) }
    }

    private fun List<ShoppingList>.toShoppingListSummaries(): List<ClipboardUiState.ShoppingListSummary> {
        // Keeps only each entry's id and name, in the same order.
        return map {
            ClipboardUiState.ShoppingListSummary(
                id = it.entry.id,
                name = it.entry.name
            )
        }
    }

    private fun updateShoppingLists(shoppingLists: List<ShoppingList>) {
        uiState.update { it.copy(shoppingLists = shoppingLists.toShoppingListSummaries()) }
    }
}
