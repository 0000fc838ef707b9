/*
 * Tests a shopping list by its name with Kotlin isBlank, passing it only when some non-whitespace
 * character remains; a single INSTANCE is shared by all callers.
 */
package com.torritro.folderfan.shoppinglists;

import com.torritro.folderfan.db.ShoppingList;

import io.reactivex.functions.Predicate;

/**
 * Drops a rename to an empty name or to spaces.
 */
final class NonBlankItemFilter<T> implements Predicate<ShoppingList> {
    public static final NonBlankItemFilter INSTANCE;

    @Override
    public final boolean test(ShoppingList it) {
        return !kotlin.text.StringsKt.isBlank(it.getName());
    }

    static {
        NonBlankItemFilter instance = new NonBlankItemFilter();
        INSTANCE = instance;
    }
}
