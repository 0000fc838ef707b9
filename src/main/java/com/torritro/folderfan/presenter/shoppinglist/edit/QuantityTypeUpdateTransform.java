/*
 * Function applied by the presenter's scan to the running product; it returns a copy carrying the
 * captured quantity type.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;
import com.torritro.folderfan.db.ShoppingProductQuantity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class QuantityTypeUpdateTransform extends Lambda<ShoppingProduct> implements Function1<ShoppingProduct, ShoppingProduct> {

    /**
     * One instance per selection, and the field is final, so a later selection makes a new
     * transform instead of changing this one.
     */
    final ShoppingProductQuantity quantityType;

    @Override
    public final ShoppingProduct invoke(ShoppingProduct product) {
        // The numeric quantity is not touched here, so switching type keeps the amount already
        // entered.
        ShoppingProductQuantity quantityType = this.quantityType;
        // Bitmask 16367 keeps every field except the quantity type
        return ShoppingProduct.copy$default(product, 0L, null, 0L, false, quantityType, 0.0, null, null, null, null, null, null, null, null, 16367, null);
    }

    QuantityTypeUpdateTransform(ShoppingProductQuantity quantityType) {
        super(1);
        this.quantityType = quantityType;
    }
}
