/*
 * Builds a text whose first character is a 16 dp square icon, tinted with the theme icon color,
 * followed by the given text. The int constructor inflates a vector drawable and delegates to the
 * Drawable constructor, which sizes, tints and attaches the image span.
 */
package com.torritro.folderfan.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.torritro.folderfan.common.rx.ViewExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * A [SpannableString] which provides a start element with the given [drawableRes] followed by the
 * text from [source].
 */
public final class DrawableTextSpan extends SpannableString {
    /**
     * Icon edge length in pixels, converted from 16 dp by dpToPx and truncated to int.
     */
    private final int size;

    private static final Drawable createDrawable(Context ctx, CharSequence source, int drawableRes) {
        Intrinsics.checkParameterIsNotNull(ctx, "context");
        Intrinsics.checkParameterIsNotNull(source, "source");
        VectorDrawableCompat drawable = VectorDrawableCompat.create(ctx.getResources(), drawableRes, ctx.getTheme());
        // A null from VectorDrawableCompat.create is turned into an exception rather than
        // returned.
        if (drawable == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(drawable, "VectorDrawableCompat.cre…ableRes, context.theme)!!");
        return drawable;
    }

    public DrawableTextSpan(Context context, CharSequence source, Drawable drawable) {
        // The leading space is a placeholder character that the image span at index 0 draws over.
        super(" " + source);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(source, "source");
        Intrinsics.checkParameterIsNotNull(drawable, "drawable");
        Resources resources = context.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
        this.size = (int)ViewExtensionsKt.dpToPx(resources, 16.0F);
        // ImageSpan sizes and draws the drawable by its bounds, so they must be set; here they
        // form a size by size square.
        drawable.setBounds(0, 0, this.size, this.size);
        Drawable coloredDrawable = DrawableTinter.INSTANCE.tint(context, drawable, ThemeColors.INSTANCE.iconColor(context));
        // Alignment 1 is ALIGN_BASELINE and flag 17 is SPAN_INCLUSIVE_EXCLUSIVE; the span covers
        // only the placeholder space at index 0.
        this.setSpan(new ImageSpan(coloredDrawable, 1), 0, 1, 17);
    }

    public DrawableTextSpan(Context context, CharSequence source, @DrawableRes int drawableRes) {
        this(context, source, createDrawable(context, source, drawableRes));
    }
}
