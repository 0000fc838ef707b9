/*
 * Combiner for withLatestFrom that ignores the save tap that triggered it and returns the latest
 * edited product, which the presenter then inserts or updates.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;

import io.reactivex.functions.BiFunction;

import kotlin.Unit;

final class LatestProductSelector<T1, T2, R> implements BiFunction {
    @Override
    public final Object apply(Object trigger, Object latest) {
        ShoppingProduct product = (ShoppingProduct) latest;
        Unit unit = (Unit) trigger;
        return product;
    }
}
