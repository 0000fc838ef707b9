/*
 * Folds a title result to the text shown on screen: a contest's title passes through, and any
 * error or non-live contest gives empty text.
 */
package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;
import org.funktionale.either.Either;

final class TitleMapper<T, R> implements Function<Either<? extends Throwable, String>, String> {
    public static final TitleMapper INSTANCE = new TitleMapper();

    public final String apply(Either<? extends Throwable, String> it) {
        return it.fold(EmptyTitleOnError.INSTANCE, TitleIdentity.INSTANCE);
    }
}
