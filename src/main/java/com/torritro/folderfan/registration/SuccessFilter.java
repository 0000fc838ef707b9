package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;
import org.funktionale.either.Either;

final class SuccessFilter<T, R> implements Function<Either<? extends Throwable, ? extends ContestRegistration>, Boolean> {
    public static final SuccessFilter INSTANCE = new SuccessFilter();

    @Override
    public Boolean apply(Either<? extends Throwable, ? extends ContestRegistration> it) {
        return isSuccess(it);
    }

    /**
     * Loading takes this value for every send click, whether or not validation passed.
     */
    public final boolean isSuccess(Either<? extends Throwable, ? extends ContestRegistration> it) {
        return it.isLeft();
    }
}
