package com.torritro.folderfan.common;

import android.content.Context;
import android.content.res.TypedArray;

/** Colours read from the theme of a context. */
public final class ThemeColors {
    public static final ThemeColors INSTANCE = new ThemeColors();

    private ThemeColors() {
    }

    /** The toolbar's colour: the theme's colorPrimary. */
    public final int toolbarColor(Context context) {
        return themeColor(context, androidx.appcompat.R.attr.colorPrimary);
    }

    /** The colour of icons on the toolbar: the theme's colorControlNormal. */
    public final int iconColor(Context context) {
        return themeColor(context, androidx.appcompat.R.attr.colorControlNormal);
    }

    private static int themeColor(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            return values.getColor(0, 0);
        } finally {
            values.recycle();
        }
    }
}
