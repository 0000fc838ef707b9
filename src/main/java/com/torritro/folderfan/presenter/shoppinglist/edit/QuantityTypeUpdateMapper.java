/*
 * Turns each quantity type the user selects into a QuantityTypeUpdateTransform; the presenter
 * applies these in arrival order to the running product, so the newest selection holds until
 * another arrives.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;
import com.torritro.folderfan.db.ShoppingProductQuantity;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

final class QuantityTypeUpdateMapper<T, R> implements Function {

    public static final QuantityTypeUpdateMapper INSTANCE = new QuantityTypeUpdateMapper();

    public final Function1<ShoppingProduct, ShoppingProduct> apply(ShoppingProductQuantity quantityType) {
        return new QuantityTypeUpdateTransform(quantityType);
    }

    @Override
    public Object apply(Object o) {
        return apply((ShoppingProductQuantity) o);
    }
}
