package com.torritro.folderfan.shoppinglists;

import io.reactivex.functions.Predicate;

/**
 * Rejects only the empty string. A name made of spaces passes and gets inserted.
 */
final class NonBlankNameFilter<T> implements Predicate<String> {
    public static final NonBlankNameFilter INSTANCE;

    @Override
    public final boolean test(String it) {
        return it.length() > 0;
    }

    static {
        NonBlankNameFilter instance = new NonBlankNameFilter();
        INSTANCE = instance;
    }
}
