/*
 * Function applied by the presenter's scan to the running product: it returns a copy carrying the
 * captured name and leaves the product it was given as it was.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NameUpdateTransform extends Lambda<ShoppingProduct> implements Function1<ShoppingProduct, ShoppingProduct> {

    /**
     * Captured at construction; an empty name passes through here and is only rejected by the
     * save-validity check, which requires a non-empty name.
     */
    final String name;

    @Override
    public final ShoppingProduct invoke(ShoppingProduct product) {
        String name = this.name;
        // Bitmask 16381 keeps every field except the name
        return ShoppingProduct.copy$default(product, 0L, name, 0L, false, null, 0.0, null, null, null, null, null, null, null, null, 16381, null);
    }

    NameUpdateTransform(String name) {
        super(1);
        this.name = name;
    }
}
