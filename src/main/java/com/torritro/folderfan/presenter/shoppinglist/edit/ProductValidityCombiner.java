/*
 * Decides whether saving is allowed from three inputs that the presenter combines with
 * combineLatest.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;

import io.reactivex.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

final class ProductValidityCombiner<T1, T2, T3, R> implements Function3<T1, T2, T3, R> {
    @Override
    public final R apply(T1 t1, T2 t2, T3 t3) {
        CharSequence quantityText = (String) t3;
        ShoppingProduct product = (ShoppingProduct) t2;
        // In order: t1 is the baseline (empty or loaded), t2 the edited product, t3 the raw
        // quantity text; an unchanged product, an empty name, a quantity of zero or less, or empty
        // text each block saving.
        return (R) Boolean.valueOf(!Intrinsics.areEqual((ShoppingProduct) t1, product)
                && product.getName().length() > 0
                && product.getQuantity() > 0
                && quantityText.length() > 0
        );
    }
}
