/*
 * Turns app-process foreground events into an RxJava stream: each subscriber gets BACKGROUND
 * whenever the process lifecycle reaches ON_START. Each subscription registers its own lifecycle
 * observer, and disposing removes it again. Because addObserver replays events up to the current
 * state, a subscriber added while the app is already started gets one BACKGROUND at once.
 */
package com.torritro.folderfan.common.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.torritro.folderfan.api.models.BrochureOpenSource;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

// Emits BACKGROUND every time the app process returns to the foreground.
public final class ReturningFromBackgroundObservable extends Observable<BrochureOpenSource> {

    @Override
    protected void subscribeActual(Observer<? super BrochureOpenSource> observer) {
        Disposable d = new Disposable(observer);
        // onSubscribe comes before registration so the subscriber can dispose before the first
        // event.
        if (observer != null) observer.onSubscribe(d);
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        Lifecycle lifecycle = owner.getLifecycle();
        // From this point ON_START events reach onMoveToForeground until the subscription is
        // disposed.
        lifecycle.addObserver(d);
    }

    public static final class Disposable extends MainThreadDisposable implements LifecycleObserver {

        private final Observer<? super BrochureOpenSource> observer;

        public Disposable(Observer<? super BrochureOpenSource> observer) {
            this.observer = observer;
        }

        @Override
        protected void onDispose() {
            LifecycleOwner owner = ProcessLifecycleOwner.get();
            Lifecycle lifecycle = owner.getLifecycle();
            lifecycle.removeObserver(this);
        }

        /**
         * The stream never completes or errors; it ends only when the subscriber disposes.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public final void onMoveToForeground() {
            if(observer != null) {
                observer.onNext(BrochureOpenSource.BACKGROUND);
            }
        }
    }
}
