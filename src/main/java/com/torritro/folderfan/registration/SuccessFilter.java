package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;

final class SuccessFilter<T, R> implements Function<n.b.a.a<? extends Throwable, ? extends ContestRegistration>, Boolean> {
    public static final SuccessFilter INSTANCE = new SuccessFilter();

    @Override
    public Boolean apply(n.b.a.a<? extends Throwable, ? extends ContestRegistration> it) {
        return isSuccess(it);
    }

    /**
     * Loading takes this value for every send click, whether or not validation passed.
     */
    public final boolean isSuccess(n.b.a.a<? extends Throwable, ? extends ContestRegistration> it) {
        return it.b();
    }
}
