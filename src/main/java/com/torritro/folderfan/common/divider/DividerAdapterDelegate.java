package com.torritro.folderfan.common.divider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torritro.allefolders.R;

import f.e.b.c_2;

public final class DividerAdapterDelegate implements c_2 {

    @Override
    public boolean a(f.e.b.a item) {
        // This is an identity check. The private constructor leaves INSTANCE as the only NoIdItem
        // that can match.
        return item == NoIdItem.INSTANCE;
    }

    @Override
    public c_2.a<?> a(ViewGroup parent, LayoutInflater inflater) {
        // Passing attachToRoot false applies the parent's layout params but leaves attaching the
        // view to the caller.
        return new DividerViewHolder(parent, inflater.inflate(R.layout.item_divider, parent, false));
    }

    public static final class DividerViewHolder extends c_2.a<NoIdItem> {

        final ViewGroup parent;

        DividerViewHolder(ViewGroup parent, View itemView) {
            super(itemView);
            this.parent = parent;
        }

        /**
         * Nothing to bind; the divider layout has no per-item data.
         */
        @Override
        public void a(NoIdItem item) {
        }
    }
}
