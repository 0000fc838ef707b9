package com.torritro.folderfan.favourites;

import com.torritro.folderfan.api.models.Shop;
import com.torritro.folderfan.common.adapter.AdapterItem;

import io.reactivex.processors.FlowableProcessor;

import kotlin.jvm.internal.Intrinsics;

/**
 * List item for one shop with a mutable selected flag. Clicks report the item itself through the
 * shared processor.
 */
public final class FavoriteShopAdapterItem extends AdapterItem<Shop> {
    private final Shop shop;
    private final FlowableProcessor<FavoriteShopAdapterItem> onFavouriteSelectionChanged;
    /**
     * The only mutable field. It is changed by setSelected from the view holder's click handler.
     */
    private boolean selected;

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final Shop getShop() {
        return this.shop;
    }

    public final FlowableProcessor<FavoriteShopAdapterItem> getOnFavouriteSelectionChanged() {
        return this.onFavouriteSelectionChanged;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public FavoriteShopAdapterItem(Shop favorite, FlowableProcessor<FavoriteShopAdapterItem> onFavouriteSelectionChanged, boolean selected) {
        super(favorite);
        Intrinsics.checkParameterIsNotNull(favorite, "favorite");
        Intrinsics.checkParameterIsNotNull(onFavouriteSelectionChanged, "onFavouriteSelectionChanged");
        this.shop = favorite;
        this.onFavouriteSelectionChanged = onFavouriteSelectionChanged;
        this.selected = selected;
    }

    /**
     * Two items are equal only if they have the same shop, the same processor and the same
     * selected state, so items for one shop with different processors never match.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FavoriteShopAdapterItem) {
                FavoriteShopAdapterItem item = (FavoriteShopAdapterItem)other;
                if (Intrinsics.areEqual(this.shop, item.shop) && Intrinsics.areEqual(this.onFavouriteSelectionChanged, item.onFavouriteSelectionChanged) && this.selected == item.selected) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * The hash includes selected, so setSelected changes it. Do not toggle an item while it is a
     * key in a hashed collection.
     */
    public int hashCode() {
        Shop shop = this.shop;
        int result = (shop != null ? shop.hashCode() : 0) * 31;
        FlowableProcessor<FavoriteShopAdapterItem> selectionChanged = this.onFavouriteSelectionChanged;
        result = (result + (selectionChanged != null ? selectionChanged.hashCode() : 0)) * 31;
        return result + (this.selected ? 1 : 0);
    }

    public String toString() {
        return "FavoriteShopAdapterItem(favorite=" + this.shop + ", onFavouriteSelectionChanged=" + this.onFavouriteSelectionChanged + ", isSelected=" + this.selected + ")";
    }
}
