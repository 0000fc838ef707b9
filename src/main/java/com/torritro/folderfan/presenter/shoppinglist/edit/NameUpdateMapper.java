/*
 * Turns each typed name into a NameUpdateTransform; the presenter merges it with the other edit
 * transforms, and its scan later applies it to the running product.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

final class NameUpdateMapper<T, R> implements Function {

    public static final NameUpdateMapper INSTANCE = new NameUpdateMapper();

    public final Function1<ShoppingProduct, ShoppingProduct> apply(String name) {
        // A new transform per emission, since each one captures its own name.
        return new NameUpdateTransform(name);
    }

    @Override
    public Object apply(Object o) {
        return apply((String) o);
    }
}
