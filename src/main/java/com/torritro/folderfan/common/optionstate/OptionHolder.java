package com.torritro.folderfan.common.optionstate;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Holds one optional value in memory only. It starts empty, and clear() returns it to that same
 * state.
 */
public class OptionHolder<T> {

    private final Function1<T, Single<Unit>> saveFunction;
    private final Flowable<n.b.b.a<T>> valueFlowable;
    private n.b.b.a<? extends T> value = n.b.b.a.a_2.a;

    public OptionHolder() {
        // Saving is lazy: the value is stored only when the returned Single is subscribed, and
        // stored again on every subscription.
        this.saveFunction = item -> Single.fromCallable(new Callable<Unit>() {
            @Override
            public Unit call() {
                storeValue();
                return Unit.INSTANCE;
            }

            private void storeValue() {
                value = n.b.b.b.a(item);
            }
        });
        // defer reads the field at subscription time, so each subscriber gets the latest saved
        // value as exactly one item.
        this.valueFlowable = Flowable.defer(new Callable<Flowable<n.b.b.a<T>>>() {
            @Override
            public Flowable<n.b.b.a<T>> call() {
                return Single.just((n.b.b.a<T>) value)
                        .toFlowable();
            }
        });
    }

    public final Function1<T, Single<Unit>> getSaveFunction() {
        return saveFunction;
    }

    public final Flowable<n.b.b.a<T>> getValueFlowable() {
        return valueFlowable;
    }

    public final void clear() {
        value = n.b.b.a.a_2.a;
    }
}
