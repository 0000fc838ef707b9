/*
 * Stateless RxJava mapping function that unwraps a ShopResponse to its list of shops for
 * ShopRepository.getShops.
 */
package com.torritro.folderfan.repository;

import com.torritro.folderfan.api.models.Shop;
import com.torritro.folderfan.api.models.ShopResponse;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class ShopsExtractor<T, R> implements io.reactivex.functions.Function {
    public static final ShopsExtractor INSTANCE = new ShopsExtractor<>();

    public final List<Shop> apply(ShopResponse it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.getShops();
    }

    @Override
    public Object apply(Object t) {
        // Raw bridge used by RxJava. It casts to ShopResponse, so any other input throws
        // ClassCastException.
        return this.apply((ShopResponse) t);
    }
}
