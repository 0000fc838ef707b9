/*
 * Dagger factory that creates a new GridSize on every get(), so the row and column counts are read
 * from the Resources provided at that moment.
 */
package com.torritro.folderfan.common;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GridSizeFactory implements Factory<GridSize> {
    private final Provider<Resources> resourcesProvider;

    @Override
    public GridSize get() {
        return new GridSize(resourcesProvider.get());
    }

    public static GridSizeFactory create(Provider<Resources> resourcesProvider) {
        return new GridSizeFactory(resourcesProvider);
    }

    public GridSizeFactory(Provider<Resources> resourcesProvider) {
        this.resourcesProvider = resourcesProvider;
    }
}
