/*
 * Maps each decrement tap, which carries only Unit, to the shared DecrementFunction, so the
 * presenter can merge it with increment taps into one ordered stream of quantity steps.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import io.reactivex.functions.Function;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class DecrementMapper<T, R> implements Function {

    public static final DecrementMapper INSTANCE = new DecrementMapper();

    public final Function1<Double, Double> apply(Unit it) {
        return DecrementFunction.INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return apply((Unit) o);
    }
}
