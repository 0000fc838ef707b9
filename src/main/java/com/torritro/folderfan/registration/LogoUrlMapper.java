/*
 * Turns a contest result into its logo URL by folding the either: a contest gives its logo URL,
 * and any error gives an empty string.
 */
package com.torritro.folderfan.registration;

import com.torritro.folderfan.api.ContestResponse;

import io.reactivex.functions.Function;
import org.funktionale.either.Either;

final class LogoUrlMapper<T, R> implements Function<Either<? extends Throwable, ContestResponse>, String> {
    public static final LogoUrlMapper INSTANCE = new LogoUrlMapper();

    public final String apply(Either<? extends Throwable, ContestResponse> it) {
        return it.fold(EmptyLogoUrlOnError.INSTANCE, LogoUrlSelector.INSTANCE);
    }
}
