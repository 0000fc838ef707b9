/*
 * Pairs a shop with VALUE; the presenter merges these with CANCEL intents to drive the
 * selected-shop stream, where the latest intent wins.
 */
package com.torritro.folderfan.presenter.settings.map;

import com.torritro.folderfan.api.models.Shop;

import io.reactivex.functions.Function;

import kotlin.Pair;

final class ShopToValueIntentMapper2<T, R> implements Function<Shop, Pair<? extends Shop, ? extends MapIntentType>> {
    public static final ShopToValueIntentMapper2 SHOP_TO_VALUE = new ShopToValueIntentMapper2();

    ShopToValueIntentMapper2() {
    }

    @Override
    public final Pair<Shop, MapIntentType> apply(Shop shop) {
        return new Pair<>(shop, MapIntentType.VALUE);
    }
}
