/*
 * Spreads the loaded icons to every shop in the current list that shares an icon URL, and keeps
 * the order of the shop list.
 */
package com.torritro.folderfan.presenter.settings.map;

import android.graphics.Bitmap;

import com.torritro.folderfan.api.models.Shop;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** Pairs every shop whose icon was loaded with that icon's bitmap. */
final class ShopImagePairMapper<T, R> implements Function<Pair<? extends List<Pair<Shop, Bitmap>>, ? extends List<Shop>>, List<Pair<Shop, Bitmap>>> {
    public static final ShopImagePairMapper IMAGE_PAIR_MAPPER = new ShopImagePairMapper();

    @Override
    public final List<Pair<Shop, Bitmap>> apply(Pair<? extends List<Pair<Shop, Bitmap>>, ? extends List<Shop>> pair) {
        // The first pass keeps only shops whose icon URL equals the URL of some loaded pair's
        // shop.
        ArrayList<Shop> shopsWithImage = new ArrayList<>();
        for (Shop shop : pair.getSecond()) {
            Pair<Shop, Bitmap> match = null;
            for (Pair<Shop, Bitmap> image : pair.getFirst()) {
                if (Intrinsics.areEqual(shop.getIconUrl(), image.getFirst().getIconUrl())) {
                    match = image;
                    break;
                }
            }
            if (match != null) {
                shopsWithImage.add(shop);
            }
        }
        ArrayList<Pair<Shop, Bitmap>> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(shopsWithImage, 10));
        for (Shop shop : shopsWithImage) {
            Pair<Shop, Bitmap> match = null;
            for (Pair<Shop, Bitmap> image : pair.getFirst()) {
                if (Intrinsics.areEqual(shop.getIconUrl(), image.getFirst().getIconUrl())) {
                    match = image;
                    break;
                }
            }
            // match cannot be null here because the first pass kept only matched shops; for
            // example, shops A(x), B(x), C(y) with a bitmap for x only give [(A, bx), (B, bx)].
            result.add(new Pair<>(shop, match.getSecond()));
        }
        return result;
    }
}
