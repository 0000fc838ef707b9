/*
 * Defers reading one list entry until invoke, which returns the element at position; an index
 * outside the list or a null position throws at that call rather than at construction, so a
 * wrapper like Try can catch it.
 */
package com.torritro.folderfan.shoppinglists;

import com.torritro.folderfan.db.ShoppingListSummary;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ListEntrySupplier extends Lambda<ShoppingListSummary> implements Function0<ShoppingListSummary> {
    @Override
    public final ShoppingListSummary invoke() {
        List lists = this.shoppingLists;

        Integer index = this.position;
        return (ShoppingListSummary) lists.get(index);
    }

    final List shoppingLists;
    final Integer position;

    ListEntrySupplier(List shoppingLists, Integer position) {
        super(0);
        this.shoppingLists = shoppingLists;
        this.position = position;
    }
}
