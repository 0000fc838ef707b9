/*
 * Shows any error except the ErrorConstants.INSTANCE value as an inflated message view added to a
 * FrameLayout, while hiding a set of other views. createHandle inflates the view and hides those
 * views; the returned update's dismiss removes the view and shows them again.
 */
package com.torritro.folderfan.common.error;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torritro.allefolders.R;
import com.torritro.folderfan.ViewIds;
import com.torritro.folderfan.common.ErrorConstants;

import kotlin.jvm.internal.Intrinsics;

public final class FrameLayoutErrorHandler implements ErrorHandler<Throwable> {
    private final FrameLayout frameLayout;
    private final View[] viewsToHide;

    @Override
    public boolean matches(Throwable error) {
        // areEqual compares with equals and treats two nulls as equal, so every error but that one
        // value matches.
        return !Intrinsics.areEqual(error, ErrorConstants.INSTANCE);
    }

    @Override
    public ErrorUpdate<Throwable> createHandle(Throwable error) {
        // Passing false for attachToRoot applies the frame's layout params without attaching; the
        // view is added explicitly below.
        final View view = LayoutInflater.from(this.frameLayout.getContext()).inflate(R.layout.error_handler_global_error, this.frameLayout, false);
        TextView messageView = (TextView) view.findViewById(ViewIds.error_handler_global_error);
        messageView.setText(ErrorMessages.toMessage(error, this.frameLayout.getResources()));
        this.frameLayout.addView(view);

        // 8 is View.GONE
        for (View toHide : this.viewsToHide) {
            toHide.setVisibility(8);
        }

        return new ErrorUpdate<Throwable>() {
            @Override
            public void dismiss() {
                FrameLayoutErrorHandler.this.frameLayout.removeView(view);
                // 0 is View.VISIBLE
                for (View toShow : FrameLayoutErrorHandler.this.viewsToHide) {
                    // Every listed view ends VISIBLE, whatever visibility it had before the error
                    // appeared.
                    toShow.setVisibility(0);
                }

            }

            @Override
            public boolean handle(Throwable error) {
                // false makes a repeated error replace the overlay: the old view is removed and a
                // fresh one inflated.
                return false;
            }
        };
    }

    public static final FrameLayout access$getFrameLayout$p(FrameLayoutErrorHandler handler) {
        return handler.frameLayout;
    }

    public static final View[] access$getViewsToHide$p(FrameLayoutErrorHandler handler) {
        return handler.viewsToHide;
    }

    public FrameLayoutErrorHandler(FrameLayout frameLayout, View... viewsToHide) {
        this.frameLayout = frameLayout;
        this.viewsToHide = viewsToHide;
    }
}
