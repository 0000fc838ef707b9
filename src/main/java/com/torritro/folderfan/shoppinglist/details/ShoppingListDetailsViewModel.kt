/*
 * Presents a single shopping list for a details screen. Loading a list marks the saved state as
 * loading, then observes the list together with the favorite ids, sorts the items, maps them to
 * display models and writes them under one SavedStateHandle key, which backs the exposed state.
 * Deleting and toggling items write straight to the repository on the background dispatcher. They
 * do not touch the saved state.
 */
package com.torritro.folderfan.shoppinglist.details

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import detailsstate.ShoppingListDetailsState
import detailsstate.ShoppingListDetailsState.ShoppingListDetailsItem
import favorites.FavoriteItems
import favoritesdata.FavoritesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dispatchers.AppDispatchers
import shoppinglistmodel.ShoppingListItem
import shoppinglistmodel.ShoppingListSortSetting
import shoppinglistsdata.ShoppingListsRepository
import savedstate.update

class ShoppingListDetailsViewModel(
    private val shoppingListsRepository: ShoppingListsRepository,
    private val favoritesRepository: FavoritesRepository,
    private val savedStateHandle: SavedStateHandle,
    private val dispatchers: AppDispatchers,
) : ViewModel() {

    /**
     * The flow is built inside withContext, but stateIn collects it in viewModelScope, so onEach
     * runs on every emission until the view model is cleared.
     */
    fun loadShoppingListFor(id: Long) {
        viewModelScope.launch {
            setLoadingState()
            withContext(dispatchers.background) {
                // A new comparator is built on each emission, so a change to either the list or
                // the favorites re-sorts all items. Because false orders before true, unchecked
                // items come first.
                combine(shoppingListsRepository.observe(id), favoritesComparatorProvider()) { shoppingList, favoriteItems ->
                    // Unchecked items first, then the order derived from the list's sort setting
                    val comparator = compareBy<ShoppingListItem> { it.checked }.then(
                        favoriteItems.sortKey(
                            shoppingList?.entry?.sortSetting ?: ShoppingListSortSetting.DEFAULT
                        )
                    )
                    shoppingList?.items?.sortedWith(comparator)
                }.onEach {
                    // When the list is null, the result is null and nothing is applied, so the
                    // state keeps isLoading true.
                    if (it != null) applyItems(it)
                }
            }.stateIn(viewModelScope)
        }
    }

    fun deleteItem(id: Long) {
        viewModelScope.launch {
            withContext(dispatchers.background) {
                shoppingListsRepository.deleteItem(id)
            }
        }
    }

    fun toggleItem(shoppingListItem: ShoppingListDetailsItem) {
        viewModelScope.launch {
            withContext(dispatchers.background) {
                // Writes the opposite of the checked flag carried by the caller's display model,
                // not the flag currently stored.
                shoppingListsRepository.setChecked(shoppingListItem.id, !shoppingListItem.checked)
            }
        }
    }

    private fun applyItems(list: List<ShoppingListItem>) {
        // Copies the current state, so fields other than isLoading and items keep their values.
        savedStateHandle.update(STATE_KEY) {
            copy(
                isLoading = false,
                items = toItemModels(list)
            )
        }
    }

    private fun toItemModels(list: List<ShoppingListItem>): List<ShoppingListDetailsItem> =
        list.map { item ->
            item.run {
                // A non-null image file becomes a file Uri string, and a null one stays null.
                ShoppingListDetailsItem(
                    id = id,
                    name = name,
                    quantity = quantity,
                    unit = unit,
                    note = note,
                    price = price,
                    imageFile = imageFile?.let { Uri.fromFile(it).toString() },
                    brand = brand,
                    category = category,
                    sortOrder = sortOrder,
                    checked = checked
                )
            }
        }

    private fun setLoadingState() {
        savedStateHandle.update(STATE_KEY) { copy(isLoading = true) }
    }

    /**
     * Wraps each emitted id collection in FavoriteItems, whose sortKey gives the order applied
     * after the checked flag.
     */
    private fun favoritesComparatorProvider(): Flow<FavoriteItems> =
        favoritesRepository.favoriteIds().map { FavoriteItems(it) }

    /**
     * Starts from a default state when the key is absent. Every update under STATE_KEY emits here.
     */
    val state: StateFlow<ShoppingListDetailsState> =
        savedStateHandle.getStateFlow(STATE_KEY, ShoppingListDetailsState())

    private companion object {
        const val STATE_KEY = "shoppingListDetails"
    }
}
