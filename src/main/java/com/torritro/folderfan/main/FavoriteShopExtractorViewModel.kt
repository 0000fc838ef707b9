/*
 * Starts a favorites extraction between two string ids in the background. The default entry point
 * passes two fixed ids to the general method, which launches in viewModelScope so the work stops
 * if the ViewModel is cleared, and no result or failure is reported back.
 */
package com.torritro.folderfan.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bc.FavoritesExtractor
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pd.AppDispatchers

class FavoriteShopExtractorViewModel(
    private val favoritesExtractor: FavoritesExtractor,
    private val dispatchers: AppDispatchers,
) : ViewModel() {
    fun extractDefaultFavoriteShops() {
        val appWriteId = "52847339-aa49-414c-8275-5e8916155038"

        val umbrellaFolderId = "e4b509e8-2b1f-42a4-a4f7-66b295837b17"

        // The first fixed id goes in as existing and the second as additional.
        extractFavoriteShops(
            existing = appWriteId,
            additional = umbrellaFolderId,
        )
    }

    fun extractFavoriteShops(
        existing: String,
        additional: String,
    ) {
        viewModelScope.launch {
            // The caller returns at once, and the extract call runs on the background dispatcher.
            withContext(dispatchers.background) {
                favoritesExtractor.extract(existing, additional)
            }
        }
    }

    companion object
}
