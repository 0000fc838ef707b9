package com.torritro.folderfan.registration;

import com.torritro.folderfan.api.ContestResponse;

import io.reactivex.functions.Function;

final class LogoUrlMapper<T, R> implements Function<n.b.a.a<? extends Throwable, ContestResponse>, String> {
    public static final LogoUrlMapper INSTANCE = new LogoUrlMapper();

    /**
     * Failure gives an empty URL; otherwise the contest's own logo URL is used.
     */
    public final String apply(n.b.a.a<? extends Throwable, ContestResponse> it) {
        return it.a(EmptyLogoUrlOnError.INSTANCE, LogoUrlSelector.INSTANCE);
    }
}
