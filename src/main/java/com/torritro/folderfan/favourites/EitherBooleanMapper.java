package com.torritro.folderfan.favourites;

import io.reactivex.functions.Function;

/**
 * Pairs ErrorFalse with ValueIdentity, so an error yields false and a value passes through
 * unchanged.
 */
final class EitherBooleanMapper implements Function<n.b.a.a<? extends Throwable, Boolean>, Boolean> {
    public static final EitherBooleanMapper INSTANCE = new EitherBooleanMapper();

    @Override
    public final Boolean apply(n.b.a.a<? extends Throwable, Boolean> it) {
        return (Boolean) it.a(ErrorFalse.INSTANCE, ValueIdentity.INSTANCE);
    }
}
