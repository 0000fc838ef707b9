/*
 * Fetches the shopping lists from the model's shopping list repository, passing no arguments.
 */
package com.torritro.folderfan.feature.brochure.details

internal object FetchShoppingLists {
    suspend operator fun invoke(model: BrochureDetailsViewModel) = model.shoppingListRepository.getShoppingLists()
}
