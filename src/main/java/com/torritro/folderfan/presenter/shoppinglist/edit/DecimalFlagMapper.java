/*
 * RxJava Function that maps a ShoppingProductQuantity to its isDecimal() flag; the presenter uses
 * it to turn the quantity-type stream into the Boolean stream the view reads.
 */
package com.torritro.folderfan.presenter.shoppinglist.edit;

import com.torritro.folderfan.db.ShoppingProductQuantity;

import io.reactivex.functions.Function;

final class DecimalFlagMapper<T, R> implements Function {

    public static final DecimalFlagMapper INSTANCE = new DecimalFlagMapper();

    public final boolean isDecimal(ShoppingProductQuantity it) {
        return it.isDecimal();
    }

    @Override
    public Object apply(Object o) {
        return isDecimal((ShoppingProductQuantity) o);
    }
}
