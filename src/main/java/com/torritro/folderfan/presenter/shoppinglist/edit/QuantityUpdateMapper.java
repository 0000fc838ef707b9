/*
 * Turns each parsed quantity into a QuantityUpdateTransform; its input is typed text after
 * distinctUntilChanged and QuantityParser, so the same text typed again adds no new transform.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProduct;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

final class QuantityUpdateMapper<T, R> implements Function {

    public static final QuantityUpdateMapper INSTANCE = new QuantityUpdateMapper<>();

    public final Function1<ShoppingProduct, ShoppingProduct> apply(Double quantity) {
        return new QuantityUpdateTransform(quantity);
    }

    @Override
    public Object apply(Object o) {
        return apply((Double) o);
    }
}
