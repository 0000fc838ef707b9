package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;
import org.funktionale.option.Option;

final class AlwaysTrueFilter<T, R> implements Function<Option<? extends Throwable>, Boolean> {
    public static final AlwaysTrueFilter INSTANCE = new AlwaysTrueFilter();

    @Override
    public Boolean apply(Option<? extends Throwable> it) {
        return alwaysTrue(it);
    }

    /**
     * The error itself is ignored; every registration failure enables the send button again.
     */
    public final boolean alwaysTrue(Option<? extends Throwable> it) {
        return true;
    }
}
