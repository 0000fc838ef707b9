package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;

final class ValidityMessageMapper<T, R> implements Function<n.b.a.a<? extends Throwable, String>, String> {
    public static final ValidityMessageMapper INSTANCE = new ValidityMessageMapper();

    /**
     * Unwraps the validity result, using empty text for any failure.
     */
    public final String apply(n.b.a.a<? extends Throwable, String> it) {
        return (String) it.a(EmptyValidityOnError.INSTANCE, ValidityIdentity.INSTANCE);
    }
}
