package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;

final class AlwaysTrueFilter<T, R> implements Function<n.b.b.a<? extends Throwable>, Boolean> {
    public static final AlwaysTrueFilter INSTANCE = new AlwaysTrueFilter();

    @Override
    public Boolean apply(n.b.b.a<? extends Throwable> it) {
        return alwaysTrue(it);
    }

    /**
     * The error itself is ignored; every registration failure sets loading to true.
     */
    public final boolean alwaysTrue(n.b.b.a<? extends Throwable> it) {
        return true;
    }
}
