/*
 * Runs the registration's own validate() once per send click, and its result feeds both the
 * request stream and the send button's enabled state.
 */
package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;
import org.funktionale.either.Either;

final class ValidationResultSelector<T, R> implements Function<ContestRegistration, Either<Throwable, ContestRegistration>> {
    public static final ValidationResultSelector INSTANCE = new ValidationResultSelector();

    public final Either<Throwable, ContestRegistration> apply(ContestRegistration it) {
        return it.validate();
    }
}
