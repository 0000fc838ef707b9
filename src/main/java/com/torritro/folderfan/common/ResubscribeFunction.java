/*
 * switchMap mapper that ignores the trigger value and always returns the same target, so each
 * trigger produces a new subscription to target.
 */
package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

final class ResubscribeFunction<T, R> implements Function<R, Publisher<T>> {
    final Flowable<T> target;

    @Override
    public final Flowable<T> apply(R ignored) {
        return this.target;
    }

    ResubscribeFunction(Flowable<T> target) {
        this.target = target;
    }
}
