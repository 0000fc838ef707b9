/*
 * Folds the formatted end date to a message: a formatted date is shown as is, while a load error
 * or a format error shows empty text.
 */
package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;
import org.funktionale.either.Either;

final class ValidityMessageMapper<T, R> implements Function<Either<? extends Throwable, String>, String> {
    public static final ValidityMessageMapper INSTANCE = new ValidityMessageMapper();

    public final String apply(Either<? extends Throwable, String> it) {
        return (String) it.fold(EmptyValidityOnError.INSTANCE, ValidityIdentity.INSTANCE);
    }
}
