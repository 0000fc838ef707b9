/*
 * Transform that discards the running product and returns the captured one, used when the
 * repository emits a loaded product.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ProductReplaceTransform extends Lambda<ShoppingProduct> implements Function1<ShoppingProduct, ShoppingProduct> {

    final ShoppingProduct replacement;

    @Override
    public final ShoppingProduct invoke(ShoppingProduct product) {
        // Edits applied before the load arrives are lost, since the loaded product replaces the
        // running one outright; edits arriving later apply on top of it.
        return this.replacement;
    }

    ProductReplaceTransform(ShoppingProduct product) {
        super(1);
        this.replacement = product;
    }
}
