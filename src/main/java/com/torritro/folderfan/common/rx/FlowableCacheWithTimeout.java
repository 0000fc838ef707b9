package com.torritro.folderfan.common.rx;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.flowables.ConnectableFlowable;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscriber;

/**
 * Connects the source on the first subscriber and keeps it connected, with what it replays, until
 * no subscriber has been left for the timeout; the next subscriber then connects it again.
 */
final class FlowableCacheWithTimeout<T> extends Flowable<T> {
    private final Flowable<T> shared;

    FlowableCacheWithTimeout(ConnectableFlowable<T> source, long timeout, TimeUnit timeUnit, Scheduler scheduler) {
        this.shared = source.refCount(1, timeout, timeUnit, scheduler);
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        shared.subscribe(subscriber);
    }
}
