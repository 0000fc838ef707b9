/*
 * Holds one optional value in memory behind reactive access. The save function returns a lazy
 * Single that stores the item only when subscribed, and a null item becomes None. The flowable
 * reads the value again for each subscriber, emits it once and completes; clear resets it to None.
 */
package com.torritro.folderfan.common.optionstate;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.funktionale.option.Option;
import org.funktionale.option.OptionKt;

public class OptionHolder<T> {

    private final Function1<T, Single<Unit>> saveFunction;
    private final Flowable<Option<T>> valueFlowable;
    private Option<? extends T> value = Option.None.INSTANCE;

    public OptionHolder() {
        // Nothing is stored until the returned Single is subscribed; building it alone changes
        // nothing.
        this.saveFunction = item -> Single.fromCallable(new Callable<Unit>() {
            @Override
            public Unit call() {
                storeValue();
                return Unit.INSTANCE;
            }

            private void storeValue() {
                value = OptionKt.toOption(item);
            }
        });
        // Deferred so each subscriber sees the value at subscribe time, not the value at
        // construction.
        this.valueFlowable = Flowable.defer(new Callable<Flowable<Option<T>>>() {
            @Override
            public Flowable<Option<T>> call() {
                return Single.just((Option<T>) value)
                        .toFlowable();
            }
        });
    }

    public final Function1<T, Single<Unit>> getSaveFunction() {
        return saveFunction;
    }

    public final Flowable<Option<T>> getValueFlowable() {
        return valueFlowable;
    }

    public final void clear() {
        value = Option.None.INSTANCE;
    }
}
