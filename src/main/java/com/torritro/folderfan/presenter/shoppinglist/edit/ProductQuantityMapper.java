/*
 * Extracts the stored quantity of a loaded product; the presenter merges it with step results and
 * the Add-mode default of 1.0 to build the quantity text.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;

import io.reactivex.functions.Function;

final class ProductQuantityMapper<T, R> implements Function {

    public static final ProductQuantityMapper INSTANCE = new ProductQuantityMapper();

    public final double getQuantity(ShoppingProduct it) {
        return it.getQuantity();
    }

    @Override
    public Object apply(Object o) {
        return getQuantity((ShoppingProduct) o);
    }
}
