package com.torritro.folderfan.favourites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torritro.allefolders.R;

import com.jacekmarchwicki.universaladapter.BaseAdapterItem;
import com.jacekmarchwicki.universaladapter.ViewHolderManager;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

public final class ShopAdapterDelegate implements ViewHolderManager {
    /** Search injects it as the manager of its shop results. */
    @Inject
    public ShopAdapterDelegate() {
    }

    @Override
    public boolean matches(BaseAdapterItem baseAdapterItem) {
        Intrinsics.checkParameterIsNotNull(baseAdapterItem, "baseAdapterItem");
        return baseAdapterItem instanceof FavoriteShopAdapterItem;
    }

    @Override
    public ViewHolderManager.BaseViewHolder<?> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.item_shop, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…item_shop, parent, false)");
        return new FavoriteShopViewHolder(view);
    }
}
