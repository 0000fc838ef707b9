/*
 * Returns the cause of the pair's throwable rather than the throwable itself, or null if none is
 * set; the LocationError label is ignored.
 */
package com.torritro.folderfan.presenter.settings.map;

import com.torritro.folderfan.common.LocationError;

import io.reactivex.functions.Function;

import kotlin.Pair;

final class ErrorCausePairMapper<T, R> implements Function<Pair<? extends LocationError, ? extends Throwable>, Throwable> {
    public static final ErrorCausePairMapper CAUSE_MAPPER = new ErrorCausePairMapper();

    ErrorCausePairMapper() {
    }

    @Override
    public final Throwable apply(Pair<? extends LocationError, ? extends Throwable> pair) {
        return pair.getSecond().getCause();
    }
}
