/*
 * Applies a pending increment or decrement step to the quantity of the latest edited product and
 * returns the new number for the quantity display.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;

import io.reactivex.functions.Function;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

final class ProductQuantityApplier<T, R> implements Function {

    public static final ProductQuantityApplier INSTANCE = new ProductQuantityApplier();

    public final double applyQuantityChange(Pair<? extends Function1<? super Double, Double>, ShoppingProduct> pair) {
        // The pair comes from withLatestFrom, with the step first and the product second; for
        // example a decrement on 1.5 yields 1.0 and an increment yields 2.5.
        return pair.component1().invoke(pair.component2().getQuantity()).doubleValue();
    }

    @Override
    public Object apply(Object o) {
        return applyQuantityChange((Pair) o);
    }
}
