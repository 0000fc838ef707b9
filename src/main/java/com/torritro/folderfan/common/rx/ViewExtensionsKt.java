/*
 * Static helpers for Android views, each taking its receiver object as the first parameter. They
 * cover visibility changes, dp-to-pixel conversion, turning a substring of a TextView into a
 * clickable link, adding or removing a RecyclerView item decoration based on an equality scan,
 * long snackbars, text colors from a resource, rendering a drawable into a bitmap and loading a
 * Fresco image by URI. The methods share no state. The string-resource snackbar overloads resolve
 * the text and hand it to the CharSequence overloads.
 */
package com.torritro.folderfan.common.rx;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.torritro.folderfan.common.LinkClickableSpan;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ViewExtensionsKt {

    /**
     * Scales by the display density of the given Resources, with no rounding; e.g. at density 2.0,
     * 8 dp returns 16.0 px.
     */
    public static final float dpToPx(android.content.res.Resources $this$dpToPx, float dp) {
        return android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                dp,
                $this$dpToPx.getDisplayMetrics());
    }

    /**
     * INVISIBLE hides the view but keeps its layout space, unlike setGone.
     */
    public static final void setInvisible(android.view.View $this$setInvisible) {
        $this$setInvisible.setVisibility(android.view.View.INVISIBLE);
    }

    public static final void setVisible(android.view.View $this$setVisible) {
        $this$setVisible.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Looks for [linkText] in [textView], ignoring case. If this text is available, it's stylized as a link,
     * which when clicked, calls [onClick].
     * */
    public static final void makeLinkInText(
            android.widget.TextView $this$makeLinkInText,
            String linkText,
            Function0<Unit> onClick) {
        LinkClickableSpan clickableSpan = new LinkClickableSpan(onClick);
        // The case-insensitive search returns the first match position or -1; e.g. text "Read the
        // Terms" with linkText "terms" gives 9, and the span covers 9 to 14. Only the first
        // occurrence becomes a link.
        int linkStartingIndex = StringsKt.indexOf($this$makeLinkInText.getText(), linkText, 0, true);

        // When the text is absent, the view is left untouched.
        if (linkStartingIndex >= 0) {
            // The span is set on a copy of the current text, which then replaces the view's text;
            // EXCLUSIVE_EXCLUSIVE keeps characters inserted at either edge out of the link.
            SpannableString spannableLine = new SpannableString($this$makeLinkInText.getText());
            spannableLine.setSpan(clickableSpan, linkStartingIndex, linkStartingIndex
                    + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            $this$makeLinkInText.setText(spannableLine);
            // Without LinkMovementMethod the TextView does not pass taps to clickable spans, so
            // onClick would never fire.
            $this$makeLinkInText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Calls [makeLinkInText] with no click action when bit 2 of [mask] is set.
     * */
    public static void makeLinkInText$default(
            TextView $this$makeLinkInText,
            String linkText,
            Function0<Unit> onClick,
            int mask,
            Object marker) {
        makeLinkInText($this$makeLinkInText, linkText, (mask & 2) != 0 ? null : onClick);
    }


    public static final void safeRemoveItemDecoration(
            RecyclerView $this$safeRemoveItemDecoration,
            RecyclerView.ItemDecoration decoration) {
        // The count is read once; this is sound only because the loop returns right after
        // removing.
        int count = $this$safeRemoveItemDecoration.getItemDecorationCount();

        for (int i = 0; i < count; ++i) {
            RecyclerView.ItemDecoration existingDecoration = $this$safeRemoveItemDecoration.getItemDecorationAt(i);

            // Removal happens only when an existing decoration equals the given one, so an absent
            // or null decoration is a no-op.
            if (existingDecoration.equals(decoration)) {
                $this$safeRemoveItemDecoration.removeItemDecoration(decoration);
                return;
            }
        }
    }

    public static final void showSnackBar(Activity $this$showSnackBar, View view, @StringRes int textResource) {
        String text = $this$showSnackBar.getString(textResource);
        showSnackBar($this$showSnackBar, view, text);
    }

    /**
     * Fragment.getString needs the fragment to be attached, otherwise it throws
     * IllegalStateException.
     */
    public static final void showSnackBar(Fragment $this$showSnackBar, View view, @StringRes int textResource) {
        String text = $this$showSnackBar.getString(textResource);
        showSnackBar($this$showSnackBar, view, text);
    }

    /**
     * The Activity receiver is not used; Snackbar finds a suitable parent from view and shows the
     * text for LENGTH_LONG.
     */
    public static final void showSnackBar(Activity $this$showSnackBar, View view, CharSequence text) {
        Snackbar
                .make(view, text, Snackbar.LENGTH_LONG)
                .show();
    }

    public static final void showSnackBar(Fragment $this$showSnackBar, View view, CharSequence text) {
        Snackbar
                .make(view, text, Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * Uses the same equality scan as safeRemoveItemDecoration, so repeated calls never stack the
     * same decoration twice.
     */
    public static final void safeAddItemDecoration(RecyclerView $this$safeAddItemDecoration, RecyclerView.ItemDecoration decoration) {
        int count = $this$safeAddItemDecoration.getItemDecorationCount();
        for (int i = 0; i < count; ++i) {
            RecyclerView.ItemDecoration existingDecoration = $this$safeAddItemDecoration.getItemDecorationAt(i);

            if (existingDecoration.equals(decoration)) {
                // Item decoration is already added.
                return;
            }
        }

        $this$safeAddItemDecoration.addItemDecoration(decoration);
    }

    public static final void setGone(View $this$setGone) {
        $this$setGone.setVisibility(View.GONE);
    }

    /**
     * False maps to GONE, not INVISIBLE, so the view also gives up its layout space.
     */
    public static final void setVisible(View $this$setVisible, boolean visible) {
        $this$setVisible.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static final void textColorsCompat(TextView $this$textColorsCompat, @ColorRes int colorRes) {
        // A ColorStateList keeps any per-state colors in the resource, such as pressed or
        // disabled, instead of a single color.
        ColorStateList colorStateList = ContextCompat.getColorStateList($this$textColorsCompat.getContext(), colorRes);
        $this$textColorsCompat.setTextColor(colorStateList);
    }

    public static final Bitmap toBitmap(Drawable $this$toBitmap) {
        // A BitmapDrawable returns its own backing bitmap, so the caller shares it with the
        // drawable.
        if ($this$toBitmap instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) $this$toBitmap).getBitmap();
            return bitmap;
        }

        // Non-empty bounds win. Empty bounds fall back to the intrinsic size, which is -1 for
        // drawables that have none.
        int width = $this$toBitmap.getBounds().isEmpty()
                ? $this$toBitmap.getIntrinsicWidth()
                : ($this$toBitmap.getBounds().width());

        int height = $this$toBitmap.getBounds().isEmpty()
                ? $this$toBitmap.getIntrinsicHeight()
                : ($this$toBitmap.getBounds().height());

        // ARGB_8888 keeps transparency; e.g. an intrinsic size of -1 by 40 yields a 1 by 40
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(atLeastOne(width), atLeastOne(height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new android.graphics.Canvas(bitmap);
        // The drawable's bounds are overwritten to fill the bitmap and stay changed after the
        // call.
        $this$toBitmap.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        $this$toBitmap.draw(canvas);
        return bitmap;
    }

    /**
     * Bitmap.createBitmap rejects sizes of zero or less, so any such value becomes 1.
     */
    private static final int atLeastOne(int $this$atLeastOne) {
        return $this$atLeastOne > 0 ? $this$atLeastOne : 1;
    }

    public static final void uriController(SimpleDraweeView $this$uriController, Uri uri) {
        // Fresco must be initialized before this builder is used.
        $this$uriController.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .build()
        );
    }
}
