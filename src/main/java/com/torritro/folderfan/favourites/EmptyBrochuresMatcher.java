/*
 * Maps a successful brochure list to true exactly when it has no items; the presenter exposes the
 * result as its empty state.
 */
package com.torritro.folderfan.favourites;

import io.reactivex.functions.Function;

import java.util.List;

final class EmptyBrochuresMatcher implements Function<List<? extends com.jacekmarchwicki.universaladapter.BaseAdapterItem>, Boolean> {
    public static final EmptyBrochuresMatcher INSTANCE = new EmptyBrochuresMatcher();

    EmptyBrochuresMatcher() {
    }

    @Override
    public final Boolean apply(List<? extends com.jacekmarchwicki.universaladapter.BaseAdapterItem> brochures) {
        return brochures.isEmpty();
    }
}
