/*
 * Folds a string result to plain text: a right value passes through unchanged, and any error
 * becomes an empty string, as the description stream shows.
 */
package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;
import org.funktionale.either.Either;

final class EitherStringMapper<T, R> implements Function<Either<? extends Throwable, String>, String> {
    public static final EitherStringMapper INSTANCE = new EitherStringMapper();

    public final String apply(Either<? extends Throwable, String> it) {
        return it.fold(EmptyStringOnError.INSTANCE, IdentityStringSelector.INSTANCE);
    }
}
