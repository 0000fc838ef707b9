/*
 * A Dagger factory that builds a new GridPadder on every get(), taking a GridSize from the
 * provider each time; no instance is cached.
 */
package com.torritro.folderfan.common.tracking;

import com.torritro.folderfan.common.GridSize;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GridPadderFactory implements Factory<GridPadder> {
    private final Provider<GridSize> provider;

    @Override
    public GridPadder get() {
        return new GridPadder(this.provider.get());
    }

    public static final GridPadderFactory create(Provider<GridSize> provider) {
        return new GridPadderFactory(provider);
    }

    public GridPadderFactory(Provider<GridSize> provider) {
        this.provider = provider;
    }
}
