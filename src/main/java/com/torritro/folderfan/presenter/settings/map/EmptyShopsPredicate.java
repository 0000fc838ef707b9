/*
 * Passes only empty shop lists; the presenter uses it to turn progress off when a search finds no
 * shops, since no icons then load.
 */
package com.torritro.folderfan.presenter.settings.map;

import com.torritro.folderfan.api.models.Shop;

import io.reactivex.functions.Predicate;

import java.util.List;

final class EmptyShopsPredicate<T> implements Predicate<List<? extends Shop>> {
    public static final EmptyShopsPredicate EMPTY_SHOPS_FILTER = new EmptyShopsPredicate();

    @Override
    public final boolean test(List<? extends Shop> list) {
        return list.isEmpty();
    }
}
