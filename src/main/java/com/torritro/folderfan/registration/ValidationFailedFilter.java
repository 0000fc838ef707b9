package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;
import org.funktionale.either.Either;

final class ValidationFailedFilter<T, R> implements Function<Either<? extends Throwable, ? extends ContestRegistration>, Boolean> {
    public static final ValidationFailedFilter INSTANCE = new ValidationFailedFilter();

    @Override
    public Boolean apply(Either<? extends Throwable, ? extends ContestRegistration> it) {
        return isValidationFailed(it);
    }

    /**
     * The send button's enabled state takes this value for every send click: enabled again after a
     * failed validation, disabled while a valid form is sent.
     */
    public final boolean isValidationFailed(Either<? extends Throwable, ? extends ContestRegistration> it) {
        return it.isLeft();
    }
}
