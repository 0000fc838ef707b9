package com.torritro.folderfan.favourites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torritro.allefolders.R;

import f.e.b.c_2;

import k.z.d.Intrinsics;

public final class ShopAdapterDelegate implements c_2 {
    @Override
    public boolean a(f.e.b.a baseAdapterItem) {
        Intrinsics.b(baseAdapterItem, "baseAdapterItem");
        return baseAdapterItem instanceof FavoriteShopAdapterItem;
    }

    @Override
    public c_2.a<?> a(ViewGroup parent, LayoutInflater inflater) {
        Intrinsics.b(parent, "parent");
        Intrinsics.b(inflater, "inflater");
        View view = inflater.inflate(R.layout.item_shop, parent, false);
        Intrinsics.a(view, "inflater.inflate(R.layou…item_shop, parent, false)");
        return new FavoriteShopViewHolder(view);
    }
}
