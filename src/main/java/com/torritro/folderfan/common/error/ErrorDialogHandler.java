/*
 * Shows an error of one chosen exception type in an AlertDialog whose message comes from
 * ErrorMessages. createHandle builds and shows the dialog at once, then wraps it in a DialogHolder
 * that LastErrorDisplayer later dismisses or reuses. The positive button runs the optional
 * onPositive callback. The negative button appears only when negativeText is given and just
 * dismisses.
 */
package com.torritro.folderfan.common.error;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torritro.allefolders.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ErrorDialogHandler<K extends Throwable> implements ErrorHandler<Throwable> {
    public static final ErrorDialogHandler.ErrorStateFactory FACTORY;
    private final Class<? extends K> errorClass;
    private final String positiveText;
    private final String negativeText;
    private final Context context;
    private final Function0<Unit> onPositive;

    @Override
    public boolean matches(Throwable error) {
        return this.errorClass.isInstance(error);
    }

    @Override
    public ErrorUpdate<Throwable> createHandle(Throwable error) {
        // The context must be able to show a dialog, because builder.show() below displays it
        // during createHandle itself.
        AlertDialog.Builder builder = (new AlertDialog.Builder(this.context)).setMessage(ErrorMessages.toMessage(error, this.context.getResources()));
        // Fall back to the default "OK" label when no positive text was given
        CharSequence positiveButtonText = this.positiveText;
        if (positiveButtonText == null) {
            positiveButtonText = this.context.getText(R.string.contest_ok);
        }

        builder = builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface di, int i) {
                // With no callback the listener closes the dialog itself; with one, the listener
                // only runs the callback.
                if (ErrorDialogHandler.this.onPositive != null) {
                    ErrorDialogHandler.this.onPositive.invoke();
                } else {
                    di.dismiss();
                }

            }
        });
        String negativeButtonText = this.negativeText;
        if (negativeButtonText != null) {
            // One shared listener serves every dialog, since it keeps no state and only dismisses
            // the dialog passed to it.
            builder.setNegativeButton(negativeButtonText, ErrorDialogHandler.DismissListener.INSTANCE);
        }

        AlertDialog dialog = builder.show();
        return new ErrorDialogHandler.DialogHolder(dialog);
    }

    public static final Function0<Unit> access$getOnPositive$p(ErrorDialogHandler handler) {
        return handler.onPositive;
    }

    static {
        FACTORY = new ErrorDialogHandler.ErrorStateFactory(null);
    }

    /**
     * positiveText and negativeText may be null: a null positive text falls back to the contest_ok
     * string, and a null negative text leaves that button out.
     */
    public ErrorDialogHandler(Class<? extends K> clazz, String positiveText, String negativeText, Context context, Function0<Unit> onPositive) {
        this.errorClass = clazz;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.context = context;
        this.onPositive = onPositive;
    }

    public static final class DialogHolder implements ErrorUpdate<Throwable> {
        final AlertDialog dialog;

        @Override
        public void dismiss() {
            this.dialog.dismiss();
        }

        @Override
        public boolean handle(Throwable error) {
            // Returning true tells LastErrorDisplayer to keep this dialog when the same handler
            // matches again, so it is shown again with the message built for the first error, not
            // the new one.
            this.dialog.show();
            return true;
        }

        DialogHolder(AlertDialog dialog) {
            this.dialog = dialog;
        }
    }

    public static final class ErrorStateFactory {
        private ErrorStateFactory() {
        }

        public ErrorStateFactory(DefaultConstructorMarker marker) {
            this();
        }
    }

    static final class DismissListener implements DialogInterface.OnClickListener {
        public static final ErrorDialogHandler.DismissListener INSTANCE = new ErrorDialogHandler.DismissListener();

        DismissListener() {
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
