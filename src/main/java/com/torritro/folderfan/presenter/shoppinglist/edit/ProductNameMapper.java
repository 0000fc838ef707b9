/*
 * Extracts the name of the loaded product, so the presenter can show the stored name to the view
 * on the UI scheduler.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;

import io.reactivex.functions.Function;

final class ProductNameMapper<T, R> implements Function {

    public static final ProductNameMapper INSTANCE = new ProductNameMapper();

    public final String apply(ShoppingProduct it) {
        return it.getName();
    }

    @Override
    public Object apply(Object o) {
        return apply((ShoppingProduct) o);
    }
}
