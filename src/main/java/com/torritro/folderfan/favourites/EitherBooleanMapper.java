/*
 * Collapses an Either of error or Boolean into a Boolean: an error folds to false through
 * ErrorFalse, and a value passes unchanged through ValueIdentity.
 */
package com.torritro.folderfan.favourites;

import io.reactivex.functions.Function;
import org.funktionale.either.Either;

final class EitherBooleanMapper implements Function<Either<? extends Throwable, Boolean>, Boolean> {
    public static final EitherBooleanMapper INSTANCE = new EitherBooleanMapper();

    @Override
    public final Boolean apply(Either<? extends Throwable, Boolean> it) {
        return (Boolean) it.fold(ErrorFalse.INSTANCE, ValueIdentity.INSTANCE);
    }
}
