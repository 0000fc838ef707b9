package com.torritro.folderfan.common;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import kotlin.jvm.functions.Function0;

/** A singleton containing custom RxJava transformers used within this app. */
public final class RefreshTransformers {
    /**
     * Shared instance; the private constructor keeps it the only one.
     */
    public static final RefreshTransformers INSTANCE = new RefreshTransformers();

    private RefreshTransformers() {
    }

    /**
     * Provides a [FlowableTransformer] which will unsubscribe and resubscribe to the upstream
     * observable every time [refreshSubject] emits an event.
     */
    public final <T> FlowableTransformer<T, T> refreshOn(Flowable<Object> refreshSubject) {
        // The default factory supplies a plain Object as the first trigger, so the upstream is
        // subscribed at once instead of waiting for refreshSubject.
        return refreshOn(refreshSubject, DefaultObjectFactory.INSTANCE);
    }

    /**
     * Provides a [FlowableTransformer] which will unsubscribe and resubscribe to the upstream
     * observable every time [refreshSubject] emits an event.
     *
     * The value emitted first, before any event of [refreshSubject], comes from [factory].
     */
    public final <T, R> FlowableTransformer<T, T> refreshOn(
            Flowable<R> refreshSubject,
            Function0<? extends R> factory
    ) {
        return new RefreshTransformer<T, R>(refreshSubject, factory);
    }
}
