package com.torritro.folderfan.shoppinglists;

import com.torritro.folderfan.db.ShoppingList;

import io.reactivex.functions.Predicate;

/**
 * Checks only the name's length. A list renamed to spaces is still updated, while an empty name is
 * dropped.
 */
final class NonBlankItemFilter<T> implements Predicate<ShoppingList> {
    public static final NonBlankItemFilter INSTANCE;

    @Override
    public final boolean test(ShoppingList it) {
        return it.getName().length() > 0;
    }

    static {
        NonBlankItemFilter instance = new NonBlankItemFilter();
        INSTANCE = instance;
    }
}
