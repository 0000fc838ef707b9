/*
 * Turns any input into a CANCEL intent with no shop; the presenter maps each shops-loaded signal
 * through it so that the marker list is cleared.
 */
package com.torritro.folderfan.presenter.settings.map;

import com.torritro.folderfan.api.models.Shop;

import io.reactivex.functions.Function;

import kotlin.Pair;

/**
 * The input is ignored; every call builds a fresh pair of a null shop and CANCEL.
 */
final class CancelIntentMapper<T, R> implements Function<Object, Pair<? extends Shop, ? extends MapIntentType>> {
    public static final CancelIntentMapper CANCEL_INTENT = new CancelIntentMapper();

    CancelIntentMapper() {
    }

    @Override
    public final Pair<Shop, MapIntentType> apply(Object obj) {
        return new Pair<>(null, MapIntentType.CANCEL);
    }
}
