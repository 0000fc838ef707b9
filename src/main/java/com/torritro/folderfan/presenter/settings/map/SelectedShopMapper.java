package com.torritro.folderfan.presenter.settings.map;

import android.graphics.Bitmap;

import com.torritro.folderfan.api.models.Shop;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.Pair;

final class SelectedShopMapper<T, R> implements Function<List<Pair<Shop, Bitmap>>, n.b.b.a<Shop>> {
    final Pair<Shop, MapIntentType> intent;

    SelectedShopMapper(Pair<Shop, MapIntentType> intent) {
        this.intent = intent;
    }

    @Override
    public final n.b.b.a<Shop> apply(List<Pair<Shop, Bitmap>> it) {
        // The image list is ignored. The result is always the intent's shop, null for CANCEL
        // intents, passed to n.b.b.b.a.
        return n.b.b.b.a(intent.getFirst());
    }
}
