/*
 * Adapter delegate that draws a static divider row for the NoIdItem marker item.
 */
package com.torritro.folderfan.common.divider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torritro.allefolders.R;

import com.jacekmarchwicki.universaladapter.BaseAdapterItem;
import com.jacekmarchwicki.universaladapter.ViewHolderManager;

public final class DividerAdapterDelegate implements ViewHolderManager {

    @Override
    public boolean matches(BaseAdapterItem item) {
        // Compares by identity with the singleton, so only that exact instance is drawn as a
        // divider.
        return item == NoIdItem.INSTANCE;
    }

    @Override
    public ViewHolderManager.BaseViewHolder<?> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        // attachToRoot is false because the RecyclerView attaches the view itself; attaching here
        // would add it twice.
        return new DividerViewHolder(parent, inflater.inflate(R.layout.item_divider, parent, false));
    }

    public static final class DividerViewHolder extends ViewHolderManager.BaseViewHolder<NoIdItem> {

        final ViewGroup parent;

        DividerViewHolder(ViewGroup parent, View itemView) {
            super(itemView);
            this.parent = parent;
        }

        /**
         * Empty because the divider shows no data.
         */
        @Override
        public void bind(NoIdItem item) {
        }
    }
}
