/*
 * Ignores its input and returns the ids it was built with, turning a successful favourite deletion
 * into the list of removed ids.
 */
package com.torritro.folderfan.favourites;

import java.util.List;

import kotlin.jvm.functions.Function1;

final class RemovedIdsMapper implements Function1<List<String>, List<String>> {
    private final List removedIds;

    RemovedIdsMapper(List removedIds) {
        this.removedIds = removedIds;
    }

    @Override
    public final List<String> invoke(List<String> it) {
        return this.removedIds;
    }
}
