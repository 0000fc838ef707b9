package com.torritro.folderfan.common;

import android.content.res.Resources;

import com.torritro.allefolders.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * The number of rows and columns that various grid layouts should use, read out of the
 * resources.
 */
public final class GridSize {
    /**
     * Both values are read once at construction. After a configuration change, a new GridSize is
     * needed to pick up qualifier-specific values.
     */
    private final int columns;
    private final int rows;

    public final int getColumns() {
        return this.columns;
    }

    public final int getRows() {
        return this.rows;
    }

    @javax.inject.Inject
    public GridSize(Resources resources) {
        Intrinsics.checkParameterIsNotNull(resources, "resources");
        this.columns = resources.getInteger(R.integer.grid_columns);
        this.rows = resources.getInteger(R.integer.grid_rows);
    }
}
