package com.torritro.folderfan.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Tints drawables without touching other users of the same drawable state. */
public final class DrawableTinter {
    public static final DrawableTinter INSTANCE = new DrawableTinter();

    private DrawableTinter() {
    }

    /** Returns a mutated copy of [drawable] tinted with [color]; its bounds are kept. */
    public final Drawable tint(Context context, Drawable drawable, int color) {
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
