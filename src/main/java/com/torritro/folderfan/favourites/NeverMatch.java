/*
 * Maps any page number to false; the presenter uses it for delayed unread-count updates in the
 * content loading stream.
 */
package com.torritro.folderfan.favourites;

import io.reactivex.functions.Function;

final class NeverMatch implements Function<Integer, Boolean> {
    public static final NeverMatch INSTANCE = new NeverMatch();

    @Override
    public Boolean apply(Integer it) {
        return Boolean.valueOf(false);
    }
}
