/*
 * Maps any list to false; the presenter's success flag starts at true, so the first successful
 * list turns it false.
 */
package com.torritro.folderfan.favourites;

import io.reactivex.functions.Function;

import java.util.List;

final class NeverMatchList implements Function<List<? extends com.jacekmarchwicki.universaladapter.BaseAdapterItem>, Boolean> {
    public static final NeverMatchList INSTANCE = new NeverMatchList();

    @Override
    public Boolean apply(List<? extends com.jacekmarchwicki.universaladapter.BaseAdapterItem> it) {
        return Boolean.valueOf(false);
    }
}
