/*
 * Classifies a displayed list by its first item: a BrochureItem gives BROCHURES, and any other
 * item gives SHOPS.
 */
package com.torritro.folderfan.favourites;

import com.jacekmarchwicki.universaladapter.BaseAdapterItem;
import com.torritro.folderfan.ui.brochures.BrochureItem;

import io.reactivex.functions.Function;

import java.util.List;

final class ContentTypeMapper implements Function<List<? extends BaseAdapterItem>, FavouritesPresenter.ContentType> {
    public static final ContentTypeMapper INSTANCE = new ContentTypeMapper();

    ContentTypeMapper() {
    }

    @Override
    public final FavouritesPresenter.ContentType apply(List<? extends BaseAdapterItem> list) {
        // An empty list counts as SHOPS, and only the first element is inspected, so a list
        // starting with a title item gives SHOPS.
        return list.isEmpty() ? FavouritesPresenter.ContentType.SHOPS
                : list.get(0) instanceof BrochureItem ? FavouritesPresenter.ContentType.BROCHURES : FavouritesPresenter.ContentType.SHOPS;
    }
}
