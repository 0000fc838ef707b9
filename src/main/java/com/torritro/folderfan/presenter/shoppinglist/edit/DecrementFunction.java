/*
 * Quantity step that subtracts one but never goes below one; the presenter applies it to the
 * latest edited product's quantity on each decrement tap.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DecrementFunction extends Lambda<Double> implements Function1<Double, Double> {

    public static final DecrementFunction INSTANCE = new DecrementFunction();

    public final double decreaseBy(double value) {
        double oneD = 1;
        // Math.max floors the result at 1: 3.5 gives 2.5, 1.5 gives 1 rather than 0.5, and 0 gives
        // 1.
        return Math.max(1D, value - oneD);
    }

    @Override
    public Double invoke(Double value) {
        return decreaseBy(value.doubleValue());
    }

    DecrementFunction() {
        super(1);
    }
}
