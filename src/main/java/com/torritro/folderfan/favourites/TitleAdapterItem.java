package com.torritro.folderfan.favourites;

import com.torritro.folderfan.common.adapter.AdapterItem;

import kotlin.jvm.internal.Intrinsics;

/**
 * Header row holding only a message. The message is required and is also passed to the AdapterItem
 * base.
 */
public final class TitleAdapterItem extends AdapterItem<CharSequence> {
    private final CharSequence message;

    public final CharSequence getMessage() {
        return this.message;
    }

    public TitleAdapterItem(CharSequence message) {
        super(message);
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.message = message;
    }

    /**
     * Equality and hash depend only on the message, so two headers with equal messages count as
     * the same item.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TitleAdapterItem) {
                TitleAdapterItem item = (TitleAdapterItem)other;
                if (Intrinsics.areEqual(this.message, item.message)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        CharSequence message = this.message;
        return message != null ? message.hashCode() : 0;
    }

    public String toString() {
        return "TitleAdapterItem(message=" + this.message + ")";
    }
}
