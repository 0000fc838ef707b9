package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;

final class TitleMapper<T, R> implements Function<n.b.a.a<? extends Throwable, String>, String> {
    public static final TitleMapper INSTANCE = new TitleMapper();

    /**
     * Failure gives an empty title; success gives the title itself.
     */
    public final String apply(n.b.a.a<? extends Throwable, String> it) {
        return it.a(EmptyTitleOnError.INSTANCE, TitleIdentity.INSTANCE);
    }
}
