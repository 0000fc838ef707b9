/*
 * Maps any input to a pair of no shop and CANCEL; the presenter feeds shops-loaded signals through
 * it to reset the selected-shop stream.
 */
package com.torritro.folderfan.presenter.settings.map;

import com.torritro.folderfan.api.models.Shop;

import io.reactivex.functions.Function;

import kotlin.Pair;

final class CancelIntentMapper2<T, R> implements Function<Object, Pair<? extends Shop, ? extends MapIntentType>> {
    public static final CancelIntentMapper2 CANCEL_INTENT = new CancelIntentMapper2();

    CancelIntentMapper2() {
    }

    @Override
    public final Pair<Shop, MapIntentType> apply(Object obj) {
        return new Pair<>(null, MapIntentType.CANCEL);
    }
}
