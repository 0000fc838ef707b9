/*
 * Builds the displayed quantity text from the latest quantity type and number, passing the number
 * and the type's decimal flag to Clamper.clamp.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.common.rx.Clamper;
import com.torritro.folderfan.db.ShoppingProductQuantity;

import io.reactivex.functions.BiFunction;

final class QuantityCombiner<T1, T2, R> implements BiFunction<T1, T2, R> {
    @Override
    public final R apply(T1 t1, T2 t2) {
        return (R) Clamper.clamp(((Number) t2).doubleValue(), ((ShoppingProductQuantity) t1).isDecimal());
    }
}
