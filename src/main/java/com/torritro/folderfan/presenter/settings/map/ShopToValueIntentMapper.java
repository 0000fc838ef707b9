/*
 * Wraps a selected shop as a VALUE intent; the presenter merges these with CANCEL intents so that
 * the marker stream switches to the latest selection.
 */
package com.torritro.folderfan.presenter.settings.map;

import com.torritro.folderfan.api.models.Shop;

import io.reactivex.functions.Function;

import kotlin.Pair;

final class ShopToValueIntentMapper<T, R> implements Function<Shop, Pair<? extends Shop, ? extends MapIntentType>> {
    public static final ShopToValueIntentMapper SHOP_TO_VALUE = new ShopToValueIntentMapper();

    ShopToValueIntentMapper() {
    }

    @Override
    public final Pair<Shop, MapIntentType> apply(Shop shop) {
        return new Pair<>(shop, MapIntentType.VALUE);
    }
}
