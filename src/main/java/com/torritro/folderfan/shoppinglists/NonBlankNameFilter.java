package com.torritro.folderfan.shoppinglists;

import io.reactivex.functions.Predicate;

/**
 * Rejects an empty name and a name made of spaces.
 */
final class NonBlankNameFilter<T> implements Predicate<String> {
    public static final NonBlankNameFilter INSTANCE;

    @Override
    public final boolean test(String it) {
        return !kotlin.text.StringsKt.isBlank(it);
    }

    static {
        NonBlankNameFilter instance = new NonBlankNameFilter();
        INSTANCE = instance;
    }
}
