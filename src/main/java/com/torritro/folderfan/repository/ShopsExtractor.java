package com.torritro.folderfan.repository;

import com.torritro.folderfan.api.models.Shop;
import com.torritro.folderfan.api.models.ShopResponse;

import java.util.List;

import k.z.d.j_2;

/**
 * Takes the shop list out of a ShopResponse.
 */
final class ShopsExtractor<T, R> implements io.reactivex.e0.o_2 {
    public static final ShopsExtractor INSTANCE = new ShopsExtractor<>();

    public final List<Shop> apply(ShopResponse it) {
        j_2.b(it, "it");
        return it.getShops();
    }

    @Override
    public Object apply(Object t) {
        return this.apply((ShopResponse) t);
    }
}
