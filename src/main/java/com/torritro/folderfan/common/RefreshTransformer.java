/*
 * Flowable transformer that resubscribes to the target stream each time source emits. The source
 * is prefixed with one factory value, and switchMap maps every source item to the same target,
 * cancelling the previous subscription to it.
 */
package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class RefreshTransformer<T, R> implements FlowableTransformer<T, T> {
    final Flowable<R> source;
    /**
     * Invoked once per apply; its value triggers the first subscription to the target.
     */
    final Function0<? extends R> factory;

    @Override
    public Flowable<T> apply(Flowable<T> target) {
        Intrinsics.checkParameterIsNotNull(target, "target");
        // Start with custom value to avoid blocking the downstream until we receive
        // the first event.
        return this.source.startWith(this.factory.invoke()).switchMap(new ResubscribeFunction<T, R>(target));
    }

    RefreshTransformer(Flowable<R> source, Function0<? extends R> factory) {
        this.source = source;
        this.factory = factory;
    }
}
