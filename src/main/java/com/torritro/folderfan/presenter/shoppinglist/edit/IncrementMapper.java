/*
 * Maps each increment tap, which carries only Unit, to the shared IncrementFunction, so the
 * presenter can merge it with decrement taps into one ordered stream of quantity steps.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import io.reactivex.functions.Function;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class IncrementMapper<T, R> implements Function {

    public static final IncrementMapper INSTANCE = new IncrementMapper();

    public final Function1<Double, Double> apply(Unit it) {
        return IncrementFunction.INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return apply((Unit) o);
    }
}
