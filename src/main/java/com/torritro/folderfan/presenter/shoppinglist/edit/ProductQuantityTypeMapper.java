/*
 * Extracts the quantity type of a loaded product, so the presenter can seed its type stream, which
 * also carries user selections and, in Add mode, an initial default.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;
import com.torritro.folderfan.db.ShoppingProductQuantity;

import io.reactivex.functions.Function;

final class ProductQuantityTypeMapper<T, R> implements Function {

    public static final ProductQuantityTypeMapper INSTANCE = new ProductQuantityTypeMapper();

    public final ShoppingProductQuantity apply(ShoppingProduct it) {
        return it.getQuantityType();
    }

    @Override
    public Object apply(Object o) {
        return apply((ShoppingProduct) o);
    }
}
