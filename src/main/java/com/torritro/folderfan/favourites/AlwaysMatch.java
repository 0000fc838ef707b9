/*
 * Maps any value to true; the presenter uses it to turn each refresh signal into a loading state
 * of true.
 */
package com.torritro.folderfan.favourites;

import io.reactivex.functions.Function;

final class AlwaysMatch implements Function<Object, Boolean> {
    public static final AlwaysMatch INSTANCE = new AlwaysMatch();

    @Override
    public Boolean apply(Object it) {
        return Boolean.valueOf(true);
    }
}
