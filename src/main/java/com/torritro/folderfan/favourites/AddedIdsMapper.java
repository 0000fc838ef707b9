/*
 * Ignores its input and returns the id list it was built with, so the presenter reports a
 * successful favourite update as the ids it added.
 */
package com.torritro.folderfan.favourites;

import java.util.List;

import kotlin.jvm.functions.Function1;

final class AddedIdsMapper implements Function1<List<String>, List<String>> {
    private final List addedIds;

    AddedIdsMapper(List addedIds) {
        this.addedIds = addedIds;
    }

    @Override
    public final List<String> invoke(List<String> it) {
        return this.addedIds;
    }
}
