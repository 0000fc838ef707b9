package com.torritro.folderfan.presenter.settings.map;

import android.graphics.Bitmap;

import com.torritro.folderfan.api.models.Shop;

import io.reactivex.functions.Function;

import java.util.List;

import kotlin.Pair;

import org.funktionale.option.Option;
import org.funktionale.option.OptionKt;

final class SelectedShopMapper<T, R> implements Function<List<Pair<Shop, Bitmap>>, Option<Shop>> {
    final Pair<Shop, MapIntentType> intent;

    SelectedShopMapper(Pair<Shop, MapIntentType> intent) {
        this.intent = intent;
    }

    @Override
    public final Option<Shop> apply(List<Pair<Shop, Bitmap>> it) {
        // The image list is ignored. The result is always the intent's shop, null for CANCEL
        // intents, passed to toOption.
        return OptionKt.toOption(intent.getFirst());
    }
}
