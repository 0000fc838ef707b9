/*
 * Builds and shows Material snackbars for an Activity. Each snackbar is anchored to the given view
 * or, when that is null, to the content view found by contentView. makeSnackbar is the base that
 * makeErrorSnackbar builds on by tinting the background. The show methods create a snackbar and
 * show it at once, and the six-argument overloads let callers leave out the view and duration by
 * setting bits in mask.
 */
package com.torritro.folderfan.common.rx;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.torritro.allefolders.R;

public final class ActivitySnackbarKt {
   public static final void showSnackbar(Activity $this$showSnackbar, int textResId, View snackBarView, int duration) {
      Snackbar snackbar = Snackbar.make(snackBarView != null ? snackBarView : contentView($this$showSnackbar), textResId, duration);
      snackbar.show();
   }

   // Fills in the default snackBarView and duration for the arguments flagged in mask.
   public static void showSnackbar(Activity activity, int textResId, View snackBarView, int duration, int mask, Object marker) {
      // Bit 2 marks snackBarView as left out, so the content view is used.
      if ((mask & 2) != 0) {
         snackBarView = null;
      }

      if ((mask & 4) != 0) {
         // -1 is Snackbar.LENGTH_SHORT, the default for plain snackbars.
         duration = -1;
      }

      showSnackbar(activity, textResId, snackBarView, duration);
   }

   public static final Snackbar makeSnackbar(Activity $this$snackbar, int textResId, View snackBarView, int duration) {
      Snackbar snackbar = Snackbar.make(snackBarView != null ? snackBarView : contentView($this$snackbar), textResId, duration);
      return snackbar;
   }

   public static final Snackbar makeErrorSnackbar(Activity $this$errorSnackbar, int textResId, View snackBarView, int duration) {
      Snackbar errorSnackbar = makeSnackbar($this$errorSnackbar, textResId, snackBarView, duration);
      // Only the background of the snackbar's root view is tinted; the text keeps its default
      // colour.
      errorSnackbar.getView().setBackgroundColor(ContextCompat.getColor($this$errorSnackbar, R.color.error_snackbar));
      return errorSnackbar;
   }

   public static final void showErrorSnackbar(Activity $this$showErrorSnackbar, int textResId, View snackBarView, int duration) {
      makeErrorSnackbar($this$showErrorSnackbar, textResId, snackBarView != null ? snackBarView : contentView($this$showErrorSnackbar), duration).show();
   }

   // Fills in the default snackBarView and duration for the arguments flagged in mask.
   public static void showErrorSnackbar(Activity activity, int textResId, View snackBarView, int duration, int mask, Object marker) {
      if ((mask & 2) != 0) {
         snackBarView = null;
      }

      if ((mask & 4) != 0) {
         // 0 is Snackbar.LENGTH_LONG, so error snackbars default to a longer display than plain
         // ones.
         duration = 0;
      }

      showErrorSnackbar(activity, textResId, snackBarView, duration);
   }

   public static final View contentView(Activity $this$contentView) {
      Window window = $this$contentView.getWindow();
      // android.R.id.content under the decor view is the frame that holds the activity's layout,
      // which gives Snackbar.make a root view when no anchor is passed.
      View view = window.getDecorView().findViewById(android.R.id.content);
      return view;
   }
}
