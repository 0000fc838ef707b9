package com.torritro.folderfan.common.rx;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.observables.ConnectableObservable;

import java.util.concurrent.TimeUnit;

/** The Observable counterpart of FlowableCacheWithTimeout. */
final class ObservableCacheWithTimeout<T> extends Observable<T> {
    private final Observable<T> shared;

    ObservableCacheWithTimeout(ConnectableObservable<T> source, long timeout, TimeUnit timeUnit, Scheduler scheduler) {
        this.shared = source.refCount(1, timeout, timeUnit, scheduler);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        shared.subscribe(observer);
    }
}
