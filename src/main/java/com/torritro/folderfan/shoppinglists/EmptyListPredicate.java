/*
 * Maps a list of summaries to true when it has no entries and false otherwise; apply casts the raw
 * input, and one shared INSTANCE serves every map call.
 */
package com.torritro.folderfan.shoppinglists;

import com.torritro.folderfan.db.ShoppingListSummary;

import io.reactivex.functions.Function;

import java.util.List;

final class EmptyListPredicate<T, R> implements Function {
    public static final EmptyListPredicate INSTANCE;

    public final boolean isEmpty(List<ShoppingListSummary> it) {
        return it.isEmpty();
    }

    @Override
    public Object apply(Object value) {
        return this.isEmpty((List) value);
    }

    static {
        EmptyListPredicate instance = new EmptyListPredicate();
        INSTANCE = instance;
    }
}
