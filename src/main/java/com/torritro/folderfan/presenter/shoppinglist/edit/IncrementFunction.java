/*
 * Quantity step that adds one with no upper bound; the presenter applies it to the latest edited
 * product's quantity on each increment tap.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IncrementFunction extends Lambda<Double> implements Function1<Double, Double> {

    public static final IncrementFunction INSTANCE = new IncrementFunction();

    public final double increaseBy(double value) {
        double oneD = 1;
        // No clamping here, unlike the decrement step: 2.5 gives 3.5, and any fraction is kept.
        return value + oneD;
    }

    @Override
    public Double invoke(Double value) {
        return increaseBy(value.doubleValue());
    }

    IncrementFunction() {
        super(1);
    }
}
