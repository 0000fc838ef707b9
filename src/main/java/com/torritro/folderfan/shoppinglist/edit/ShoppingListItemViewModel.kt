/*
 * Keeps the editable fields of one shopping list item in a SavedStateHandle under a single key and
 * exposes them as a StateFlow. Each setter rewrites its field through updateState. loadProduct
 * sets the loading flag, then copies each non-null item from the repository into the same state.
 * Save, update and delete read the current state and pass its fields to the repository on the
 * background dispatcher inside viewModelScope.
 */
package com.torritro.folderfan.shoppinglist.edit

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hd.ShoppingListItemState
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pd.AppDispatchers
import ra.Analytics
import ra.AnalyticsEvent
import sb.ProductType
import sb.ShoppingListItem
import ya.ShoppingListsRepository
import zb.updateState

class ShoppingListItemViewModel(
    private val shoppingListsRepository: ShoppingListsRepository,
    private val analytics: Analytics,
    private val savedStateHandle: SavedStateHandle,
    private val dispatchers: AppDispatchers
) : ViewModel() {

    /**
     * The flow reads the same handle entry that every updateState call writes, so each change
     * below is emitted here; an empty ShoppingListItemState is used until something is stored.
     */
    val state: StateFlow<ShoppingListItemState> = savedStateHandle.getStateFlow(
        STATE,
        ShoppingListItemState()
    )

    fun incrementQuantity() {
        // Falls back to a default state when nothing is stored yet, so the first increment starts
        // from the default quantity.
        val currentQuantity: Double =
            (savedStateHandle.get<ShoppingListItemState>(STATE) ?: ShoppingListItemState()).quantity
        setQuantity(currentQuantity + 1)
    }

    fun decrementQuantity() {
        val currentQuantity: Double =
            (savedStateHandle.get<ShoppingListItemState>(STATE) ?: ShoppingListItemState()).quantity
        // Quantity never drops below 1 here: 3.0 becomes 2.0, 1.5 becomes 1.0 through max(1.0,
        // 0.5), and 1.0 stays 1.0.
        setQuantity(max(1.0, currentQuantity - 1))
    }

    fun setName(newValue: String) {
        savedStateHandle.updateState(STATE) { it.copy(name = newValue) }
    }

    fun setType(newType: ProductType) {
        savedStateHandle.updateState(STATE) { it.copy(type = newType) }
    }

    fun setQuantity(quantity: Double) {
        savedStateHandle.updateState(STATE) { it.copy(quantity = quantity) }
    }

    fun markEdited() {
        // The flag is only ever set here; deleteProduct is the one place that clears it.
        savedStateHandle.updateState(STATE) { it.copy(isEdited = true) }
    }

    fun loadProduct(productId: Long) {
        viewModelScope.launch {
            setLoading()
            // The stateIn overload that takes only a scope suspends until the first value arrives,
            // then keeps collecting in viewModelScope after withContext returns.
            withContext(dispatchers.background) {
                // Keeps the product flow alive in the view model scope, applying each emitted item
                shoppingListsRepository.load(productId)
                    .onEach { item ->
                        if (item != null) {
                            // Null emissions are skipped, so isLoading stays true until a non-null
                            // item arrives.
                            applyProductState(item)
                        }
                    }
                    .stateIn(viewModelScope)
            }
        }
    }

    fun saveProduct(productId: Long) {
        val currentState: ShoppingListItemState? =
            savedStateHandle.get<ShoppingListItemState>(STATE)
        // When nothing is stored under the key yet, the call does nothing and no save starts.
        if (currentState != null) {
            saveProductData(
                productId = productId,
                name = currentState.name,
                quantity = currentState.quantity,
                type = currentState.type
            )
        }
    }

    fun updateProduct(productId: Long) {
        val currentState: ShoppingListItemState? =
            savedStateHandle.get<ShoppingListItemState>(STATE)
        if (currentState != null) {
            updateProductData(
                productId = productId,
                name = currentState.name,
                quantity = currentState.quantity,
                type = currentState.type
            )
        }
    }

    fun deleteProduct(productId: Long) {
        viewModelScope.launch {
            withContext(dispatchers.background) {
                shoppingListsRepository.delete(productId)
            }
            // Runs only after the delete has finished on the background dispatcher.
            savedStateHandle.updateState(STATE) { it.copy(isEdited = false) }
        }
    }

    private fun saveProductData(
        productId: Long,
        name: String?,
        quantity: Double,
        type: ProductType?
    ) {
        viewModelScope.launch {
            // The event is tracked before the save starts, so it is recorded even if the save then
            // fails.
            analytics.track(AnalyticsEvent.SaveProduct())
            withContext(dispatchers.background) {
                shoppingListsRepository.save(productId, name, quantity, type)
            }
        }
    }

    private fun updateProductData(
        productId: Long,
        name: String?,
        quantity: Double,
        type: ProductType?
    ) {
        // Unlike saveProductData, this sends no analytics event.
        viewModelScope.launch {
            withContext(dispatchers.background) {
                shoppingListsRepository.update(productId, name, quantity, type)
            }
        }
    }

    private fun setLoading() {
        savedStateHandle.updateState(STATE) { it.copy(isLoading = true) }
    }

    private fun applyProductState(item: ShoppingListItem) {
        savedStateHandle.updateState(STATE) {
            it.copy(
                isLoading = false,
                name = item.name,
                imageUri = item.image.toUriString(),
                quantity = item.quantity,
                type = item.type
            )
        }
    }

    /**
     * A null file becomes an empty string instead of a null imageUri.
     */
    private fun File?.toUriString(): String = this?.let { Uri.fromFile(it) }?.toString() ?: ""

    private companion object {
        /**
         * The state flow and every update share this key, so renaming it means state saved under
         * the old key is no longer read.
         */
        const val STATE = "shoppingListItemKey"
    }
}
