/*
 * Wraps an AlertDialog in a Maybe. Subscribing builds and shows the dialog; the positive button
 * emits true, the negative button emits false, and cancelling the dialog completes with no value.
 * The emitter's cancellable, a CancelAction around a DialogDismisser, dismisses the dialog when
 * the Maybe is disposed or terminates. confirm only resolves the message string resource before
 * delegating to confirmMessage.
 */
package com.torritro.folderfan.common.rxlog;

import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.functions.Cancellable;

import kotlin.jvm.functions.Function0;

/**
 * Provides Rx binding to [AlertDialog] allowing to confirm actions with Yes/No option.
 */
public final class ConfirmDialog {
  /**
   * Single shared instance, set up in the static block because the constructor is private.
   */
  public static final ConfirmDialog INSTANCE;

  public final Maybe<Boolean> confirm(AlertDialog.Builder builder, @StringRes int messageRes, @StringRes int positiveRes, @StringRes int negativeRes) {
    String message = builder.getContext().getString(messageRes);
    return confirmMessage(builder, (CharSequence)message, positiveRes, negativeRes);
  }

  public final Maybe<Boolean> confirmMessage(final AlertDialog.Builder builder, final CharSequence message, @StringRes final int positiveRes, @StringRes final int negativeRes) {
    // Nothing happens until subscription; each subscriber builds its own dialog from the shared
    // builder, so its message and buttons are set again every time.
    Maybe maybe = Maybe.create((MaybeOnSubscribe)(new MaybeOnSubscribe() {
      @Override
      public final void subscribe(final MaybeEmitter emitter) {
        final AlertDialog dialog = builder.setMessage(message).setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialogInterface, int which) {
            // The isDisposed checks keep a click that arrives after disposal from emitting to a
            // subscriber that is gone.
            if (!emitter.isDisposed()) {
              emitter.onSuccess(true);
            }
          }
        }).setNegativeButton(negativeRes, new DialogInterface.OnClickListener() {
          @Override
          public final void onClick(DialogInterface dialogInterface, int which) {
            if (!emitter.isDisposed()) {
              emitter.onSuccess(false);
            }
          }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public final void onCancel(DialogInterface dialogInterface) {
            if (!emitter.isDisposed()) {
              emitter.onComplete();
            }
          }
        }).create();
        DialogDismisser dismisser = new DialogDismisser(dialog);
        // Disposing the Maybe, or its success or completion, runs this cancellable and dismisses
        // the dialog.
        emitter.setCancellable((Cancellable)(new CancelAction((Function0)dismisser)));
        // The dialog was just created and not yet shown, so this normally takes the show branch.
        if (dialog.isShowing()) {
          dialog.dismiss();
        } else {
          dialog.show();
        }
      }
    }));
    return maybe;
  }

  private ConfirmDialog() {
  }

  static {
    ConfirmDialog instance = new ConfirmDialog();
    INSTANCE = instance;
  }
}
