/*
 * Function applied by the presenter's scan to the running product; it returns a copy carrying the
 * captured quantity, and the product it was given stays as it was.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class QuantityUpdateTransform extends Lambda<ShoppingProduct> implements Function1<ShoppingProduct, ShoppingProduct> {

    final Double quantity;

    @Override
    public final ShoppingProduct invoke(ShoppingProduct product) {
        // doubleValue() unboxes the captured Double, so a null quantity would throw
        // NullPointerException here.
        Double quantity = this.quantity;
        // Bitmask 16351 keeps every field except the quantity
        return ShoppingProduct.copy$default(product, 0L, null, 0L, false, null, quantity.doubleValue(), null, null, null, null, null, null, null, null,
                16351, null);
    }

    QuantityUpdateTransform(Double quantity) {
        super(1);
        this.quantity = quantity;
    }
}
