/*
 * The presenter builds one of these per VALUE intent and applies it to every new shop list, so
 * markers follow later searches until another intent arrives.
 */
package com.torritro.folderfan.presenter.settings.map;

import com.torritro.folderfan.api.models.Shop;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** Keeps the shops named like the selected one, nearest first. */
final class ShopNameFilterMapper<T, R> implements Function<List<Shop>, List<Shop>> {
    final Pair<Shop, MapIntentType> intent;

    ShopNameFilterMapper(Pair<Shop, MapIntentType> intent) {
        this.intent = intent;
    }

    @Override
    public final List<Shop> apply(List<Shop> shops) {
        ArrayList<Shop> sameName = new ArrayList<>();
        for (Shop shop : shops) {
            // Names are compared with a null-safe equals, so two shops with null names also match.
            if (Intrinsics.areEqual(shop.getName(), intent.getFirst().getName())) {
                sameName.add(shop);
            }
        }
        // sortedWith returns a new list, and shops at equal distance keep their original order
        // because the sort is stable.
        return CollectionsKt.sortedWith(sameName, new ShopDistanceComparator<Shop>());
    }
}
