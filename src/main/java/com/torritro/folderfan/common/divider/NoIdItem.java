/*
 * Singleton adapter item marking a divider row, with the fixed id -1.
 */
package com.torritro.folderfan.common.divider;

import com.torritro.folderfan.common.adapter.AdapterItem;

public final class NoIdItem extends AdapterItem<Long> {

    public static final NoIdItem INSTANCE = new NoIdItem();

    private NoIdItem() {
        super(-1L);
    }
}
