package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;

final class EitherStringMapper<T, R> implements Function<n.b.a.a<? extends Throwable, String>, String> {
    public static final EitherStringMapper INSTANCE = new EitherStringMapper();

    /**
     * Failure gives an empty string, success the description as it is.
     */
    public final String apply(n.b.a.a<? extends Throwable, String> it) {
        return it.a(EmptyStringOnError.INSTANCE, IdentityStringSelector.INSTANCE);
    }
}
