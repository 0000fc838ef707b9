package com.torritro.folderfan.clipboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torritro.allefolders.R;

import com.jacekmarchwicki.universaladapter.ViewHolderManager;
import kotlin.jvm.internal.Intrinsics;

/**
 * Delegate that takes only ClipboardItem entries and builds a ClipboardViewHolder for each new
 * row.
 */
public final class ClipboardAdapterDelegate implements ViewHolderManager {
    @Override
    public boolean matches(com.jacekmarchwicki.universaladapter.BaseAdapterItem baseAdapterItem) {
        Intrinsics.checkParameterIsNotNull(baseAdapterItem, "baseAdapterItem");
        return baseAdapterItem instanceof ClipboardItem;
    }

    @Override
    public ViewHolderManager.BaseViewHolder<?> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Touches the view holder's companion object before inflating.
        Object companion = ClipboardViewHolder.Companion;
        // Passing the parent with attachToRoot false sizes the row's root against the list while
        // leaving the attaching to the list.
        View view = inflater.inflate(R.layout.item_clipboard, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…clipboard, parent, false)");
        return new ClipboardViewHolder(view);
    }
}
