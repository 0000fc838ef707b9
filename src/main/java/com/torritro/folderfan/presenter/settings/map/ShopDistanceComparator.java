/*
 * Orders shops by ascending location distance, and casts each argument to Shop.
 */
package com.torritro.folderfan.presenter.settings.map;

import com.torritro.folderfan.api.models.Shop;
import com.torritro.folderfan.api.models.ShopLocation;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ShopDistanceComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        ShopLocation location = ((Shop) first).getLocation();
        Double distance = location != null ? Double.valueOf(location.getDistance()) : null;
        ShopLocation otherLocation = ((Shop) second).getLocation();
        // compareValues puts a null before any number, so shops without a location come first; 2.5
        // against 0.8 gives a positive result.
        return ComparisonsKt.compareValues(distance, otherLocation != null ? Double.valueOf(otherLocation.getDistance()) : null);
    }
}
