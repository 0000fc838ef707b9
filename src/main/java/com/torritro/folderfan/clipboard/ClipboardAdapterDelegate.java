package com.torritro.folderfan.clipboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torritro.allefolders.R;

import f.e.b.c_2;
import k.z.d.Intrinsics;

/**
 * Delegate that takes only ClipboardItem entries and builds a ClipboardViewHolder for each new
 * row.
 */
public final class ClipboardAdapterDelegate implements c_2 {
    @Override
    public boolean a(f.e.b.a baseAdapterItem) {
        Intrinsics.b(baseAdapterItem, "baseAdapterItem");
        return baseAdapterItem instanceof ClipboardItem;
    }

    @Override
    public c_2.a<?> a(ViewGroup parent, LayoutInflater inflater) {
        Intrinsics.b(parent, "parent");
        Intrinsics.b(inflater, "inflater");
        // Touches the view holder's companion object before inflating.
        Object companion = ClipboardViewHolder.Companion;
        // Passing the parent with attachToRoot false sizes the row's root against the list while
        // leaving the attaching to the list.
        View view = inflater.inflate(R.layout.item_clipboard, parent, false);
        Intrinsics.a(view, "inflater.inflate(R.layou…clipboard, parent, false)");
        return new ClipboardViewHolder(view);
    }
}
