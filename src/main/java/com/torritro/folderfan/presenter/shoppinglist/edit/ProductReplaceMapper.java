/*
 * Wraps each product loaded from the repository in a ProductReplaceTransform, so a load enters the
 * presenter's transform stream next to the name, quantity and type edits and overwrites the
 * running product.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

final class ProductReplaceMapper<T, R> implements Function {

    public static final ProductReplaceMapper INSTANCE = new ProductReplaceMapper();

    public final Function1<ShoppingProduct, ShoppingProduct> apply(ShoppingProduct product) {
        return new ProductReplaceTransform(product);
    }

    @Override
    public Object apply(Object o) {
        return apply((ShoppingProduct) o);
    }
}
