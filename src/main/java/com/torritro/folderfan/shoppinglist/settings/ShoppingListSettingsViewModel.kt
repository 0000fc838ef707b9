/*
 * Builds the state for a shopping list's settings screen from the list the repository reports, and
 * sends the user's actions back to that repository. The list is observed once loadSettingsList
 * runs, and each non-null emission is turned into counts, a sorting choice and an ordered list of
 * screen rows. Dialog flags live in the same state flow: the show methods set them, and the action
 * methods clear them before their repository call runs on the background dispatcher.
 */
package com.torritro.folderfan.shoppinglist.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import md.ShoppingListSettingsItem
import md.ShoppingListSettingsState
import pd.AppDispatchers
import sb.ShoppingList
import sb.ShoppingListItem
import sb.ShoppingListSortSetting
import ya.ShoppingListsRepository

class ShoppingListSettingsViewModel(
    private val shoppingListsRepository: ShoppingListsRepository,
    private val dispatchers: AppDispatchers
) : ViewModel() {

    /**
     * The one source of truth for the screen: every change goes through update/copy on this flow,
     * and the UI only sees the read-only view below.
     */
    private val mutableState = MutableStateFlow(ShoppingListSettingsState())
    val state = mutableState.asStateFlow()

    // expiresAt is in seconds
    private fun isExpired(listItem: ShoppingListItem): Boolean {
        // A null expiry means the item never expires. For example, expiresAt = 1700 becomes
        // 1,700,000 ms and is expired once the current epoch millis passes that.
        val expires = listItem.expiresAt
        return expires != null && (expires * 1000) < System.currentTimeMillis()
    }

    private fun buildListItems(shoppingList: ShoppingList) : List<ShoppingListSettingsItem> {
        val result = mutableListOf<ShoppingListSettingsItem>()
        // The branches are checked in order, so expired items win over purchased ones. A list with
        // one expired and one purchased item gets only ClearListItem plus the footer.
        when {
            shoppingList.items.any { isExpired(it) } -> {
                result.add(ShoppingListSettingsItem.ListAction.ClearListItem)
                result.add(ShoppingListSettingsItem.ListAction.ListFooterItem)
            }
            shoppingList.items.any { it.isPurchased() } -> {
                result.add(ShoppingListSettingsItem.ListAction.DeleteListItem)
                result.add(ShoppingListSettingsItem.ListAction.ListFooterItem)
            }
            else -> {
                // An empty list gets just the footer. A non-empty list with nothing expired or
                // purchased also gets the promotions warning row.
                if(shoppingList.items.isNotEmpty()) {
                    result.add(ShoppingListSettingsItem.ListAction.PromotionsWarningItem)
                }
                result.add(ShoppingListSettingsItem.ListAction.ListFooterItem)
            }
        }
        return result
    }

    private fun updateState(shoppingList: ShoppingList) {
        // Row order: sorting header, list actions, divider, sorting section title, one row per
        // sort option, divider.
        val items = mutableListOf<ShoppingListSettingsItem>()
        items.add(ShoppingListSettingsItem.SortingHeaderItem)
        items.addAll(buildListItems(shoppingList))
        items.add(ShoppingListSettingsItem.SectionDividerItem)
        items.add(ShoppingListSettingsItem.SortingSectionItem)
        items.addAll(getSortingOptions())
        items.add(ShoppingListSettingsItem.SectionDividerItem)

        // The counts are worked out separately, so one item can add to both purchasedCount and
        // expiredCount. A three-item list with one purchased, expired item gives 3, 1, 1.
        mutableState.update {
            it.copy(
                isLoading = false,
                itemCount = shoppingList.items.size,
                purchasedCount = shoppingList.items.count { i -> i.isPurchased() },
                expiredCount = shoppingList.items.count { item -> isExpired( item) },
                listItems = items,
                sorting = getCurrentSorting(shoppingList)
            )
        }
    }

    private fun getCurrentSorting(shoppingList: ShoppingList) : ShoppingListSettingsItem.SortingOption {
        val shoppingListSorting = shoppingList.settings.sortSetting
        // Any setting other than the four named ones, DEFAULT among them, falls to DefaultSorting.
        return when (shoppingListSorting) {
            ShoppingListSortSetting.SHOPS_FAVOURITES -> ShoppingListSettingsItem.SortingOption.FavouritesSorting
            ShoppingListSortSetting.SHOPS_ASC -> ShoppingListSettingsItem.SortingOption.ShopsAscendingSorting
            ShoppingListSortSetting.PRODUCTS_NEWEST -> ShoppingListSettingsItem.SortingOption.NewestProductsSorting
            ShoppingListSortSetting.SHOPS_DESC -> ShoppingListSettingsItem.SortingOption.ShopsDescendingSorting
            else -> ShoppingListSettingsItem.SortingOption.DefaultSorting
        }
    }

    private fun getSortingOptions(): List<ShoppingListSettingsItem.SortingOption> {
        // Rows follow the enum's declaration order with DEFAULT left out, so DefaultSorting is
        // never offered as a row.
        return ShoppingListSortSetting.values()
            .filter { s -> s != ShoppingListSortSetting.DEFAULT }
            .map { s -> toSortingOption(s) }
    }

    private fun toSortSettingValue(sorting: ShoppingListSettingsItem.SortingOption): ShoppingListSortSetting {
        // This is the inverse of toSortingOption for the four named options. DefaultSorting, or
        // any other option, is saved as DEFAULT.
        return when (sorting) {
            ShoppingListSettingsItem.SortingOption.FavouritesSorting -> ShoppingListSortSetting.SHOPS_FAVOURITES
            ShoppingListSettingsItem.SortingOption.ShopsAscendingSorting -> ShoppingListSortSetting.SHOPS_ASC
            ShoppingListSettingsItem.SortingOption.ShopsDescendingSorting -> ShoppingListSortSetting.SHOPS_DESC
            ShoppingListSettingsItem.SortingOption.NewestProductsSorting -> ShoppingListSortSetting.PRODUCTS_NEWEST
            else -> ShoppingListSortSetting.DEFAULT
        }
    }

    private fun toSortingOption(setting: ShoppingListSortSetting) : ShoppingListSettingsItem.SortingOption {
        return when (setting) {
            ShoppingListSortSetting.SHOPS_FAVOURITES -> ShoppingListSettingsItem.SortingOption.FavouritesSorting
            ShoppingListSortSetting.SHOPS_ASC -> ShoppingListSettingsItem.SortingOption.ShopsAscendingSorting
            ShoppingListSortSetting.SHOPS_DESC -> ShoppingListSettingsItem.SortingOption.ShopsDescendingSorting
            ShoppingListSortSetting.PRODUCTS_NEWEST -> ShoppingListSettingsItem.SortingOption.NewestProductsSorting
            else -> ShoppingListSettingsItem.SortingOption.DefaultSorting
        }
    }

    fun showDeleteDialog() {
        mutableState.update { it.copy(showDeleteDialog = true) }
    }

    fun showSortDialog() {
        mutableState.update { it.copy(showSortDialog = true) }
    }

    fun showPromotionsWarning() {
        mutableState.update { it.copy(showPromotionsWarning = true) }
    }

    fun showOptionsMenu() {
        mutableState.update { it.copy(showOptionsMenu = true) }
    }

    fun clearList(listId: Long) {
        viewModelScope.launch {
            // The dialog flag is cleared before the repository work starts, so the dialog closes
            // without waiting for the clear to finish.
            mutableState.update { it.copy(showDeleteDialog = false) }
            withContext(dispatchers.background) {
                shoppingListsRepository.clearList(listId)
            }
        }
    }

    fun deleteList(listId: Long) {
        viewModelScope.launch {
            // The repository delete runs on the background dispatcher, and it is started only
            // after this state update.
            mutableState.update { it.copy(showSortDialog = false) }
            withContext(dispatchers.background) {
                shoppingListsRepository.deleteList(listId)
            }
        }
    }

    fun loadSettingsList(listId: Long) {
        viewModelScope.launch {
            // isLoading stays true until the first non-null list arrives, because null emissions
            // are skipped below.
            mutableState.update { it.copy(isLoading = true) }
            withContext(dispatchers.background) {
                // Only the cold flow is built on the background dispatcher. Collection starts at
                // stateIn in viewModelScope, so the state keeps updating until the ViewModel is
                // cleared.
                shoppingListsRepository.observeList(listId).onEach {
                    if(it != null) {
                        updateState(it)
                    }
                }
            }.stateIn(viewModelScope)
        }
    }

    fun removeInvalidPromotions(listId: Long) {
        viewModelScope.launch {
            mutableState.update { it.copy(showPromotionsWarning = false) }
            withContext(dispatchers.background) {
                // The warning flag is cleared first, then the invalid promotions are removed off
                // the main thread.
                shoppingListsRepository.removeInvalidPromotions(listId)
            }
        }
    }

    fun removePurchasedArticles(listId: Long) {
        viewModelScope.launch {
            // This closes the options menu, not a dialog, before the purchased articles are
            // removed in the background.
            mutableState.update { it.copy(showOptionsMenu = false) }
            withContext(dispatchers.background) {
                shoppingListsRepository.removePurchasedArticles(listId)
            }
        }
    }

    fun updateSortingPreference(listId: Long, sorting: ShoppingListSettingsItem.SortingOption) {
        viewModelScope.launch {
            // State is not changed here. The sorting field only changes when updateState runs on a
            // list emitted to the observation that loadSettingsList started.
            withContext(dispatchers.background) {
                shoppingListsRepository.updateSortingPreference(listId, toSortSettingValue(sorting))
            }
        }
    }
}
