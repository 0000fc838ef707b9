/*
 * Maps any value to false; in the presenter, each shown list or save result switches loading off.
 */
package com.torritro.folderfan.favourites;

import io.reactivex.functions.Function;

final class NeverMatchAny implements Function<Object, Boolean> {
    public static final NeverMatchAny INSTANCE = new NeverMatchAny();

    @Override
    public Boolean apply(Object it) {
        return Boolean.valueOf(false);
    }
}
