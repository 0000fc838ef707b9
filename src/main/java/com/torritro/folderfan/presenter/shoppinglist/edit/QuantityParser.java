package com.torritro.folderfan.presenter.shoppinglist.edit;

import io.reactivex.functions.Function;

final class QuantityParser<T, R> implements Function {

    public static final QuantityParser INSTANCE = new QuantityParser();

    public final double parseQuantity(String it) {
        // An empty field counts as a quantity of one
        return it.length() == 0 ? 1.0 : Double.parseDouble(it);
    }

    @Override
    public Object apply(Object o) {
        // parseDouble throws on text such as "abc" or "1,5", and the stream reports that as an
        // error.
        return parseQuantity((String) o);
    }
}
