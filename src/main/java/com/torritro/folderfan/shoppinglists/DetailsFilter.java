/*
 * Passes every selection when the stored mode is DETAILS and none otherwise; the list itself never
 * affects the result, only the mode given at construction.
 */
package com.torritro.folderfan.shoppinglists;

import com.torritro.folderfan.db.ShoppingList;

import io.reactivex.functions.Predicate;

final class DetailsFilter<T> implements Predicate<ShoppingList> {
    @Override
    public final boolean test(ShoppingList it) {
        return this.mode == ShoppingListsScreen.SelectMode.DETAILS;
    }

    final ShoppingListsScreen.SelectMode mode;

    DetailsFilter(ShoppingListsScreen.SelectMode m) {
        this.mode = m;

    }
}
