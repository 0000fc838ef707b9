/*
 * Left branch of the fold in EitherBooleanMapper: any error, whatever its kind, becomes false.
 */
package com.torritro.folderfan.favourites;

import kotlin.jvm.functions.Function1;

final class ErrorFalse implements Function1<Throwable, Boolean> {
    public static final ErrorFalse INSTANCE = new ErrorFalse();

    ErrorFalse() {
    }

    @Override
    public final Boolean invoke(Throwable it) {
        return false;
    }
}
