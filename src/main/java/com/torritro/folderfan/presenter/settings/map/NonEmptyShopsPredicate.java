/*
 * Passes only shop lists with at least one shop, so the presenter starts icon loading just for
 * searches that found something.
 */
package com.torritro.folderfan.presenter.settings.map;

import com.torritro.folderfan.api.models.Shop;

import io.reactivex.functions.Predicate;

import java.util.List;

final class NonEmptyShopsPredicate<T> implements Predicate<List<? extends Shop>> {
    public static final NonEmptyShopsPredicate NON_EMPTY_SHOPS_FILTER = new NonEmptyShopsPredicate();

    @Override
    public final boolean test(List<? extends Shop> list) {
        return !list.isEmpty();
    }
}
