/*
 * Wraps each successful registration in a deferred action: nothing reaches contestSuccessObserver
 * when the success is emitted, only when the view calls the returned function, and each call sends
 * one more Unit.
 */
package com.torritro.folderfan.registration;

import io.reactivex.functions.Function;
import io.reactivex.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class SuccessSignalMapper<T, R> implements Function<Unit, Function0<? extends Unit>> {
    final Observer<Unit> contestSuccessObserver;

    public final Function0<Unit> apply(Unit it) {
        final class SuccessNotifier implements Function0<Unit> {
            @Override
            public Unit invoke() {
                contestSuccessObserver.onNext(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
        }
        return new SuccessNotifier();
    }

    SuccessSignalMapper(Observer<Unit> contestSuccessObserver) {
        this.contestSuccessObserver = contestSuccessObserver;
    }
}
