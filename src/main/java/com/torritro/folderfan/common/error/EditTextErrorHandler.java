/*
 * Shows an error of one chosen exception type as the error text on an EditText and moves focus to
 * that field. matches tests the error against the stored class, createHandle sets the message from
 * ErrorMessages, and the returned update clears the text on dismiss.
 */
package com.torritro.folderfan.common.error;

import android.widget.EditText;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EditTextErrorHandler<K extends Throwable> implements ErrorHandler<Throwable> {
    private final Class<? extends K> errorClass;
    private final EditText editText;
    public static final EditTextErrorHandler.Companion COMPANION;

    @Override
    public boolean matches(Throwable error) {
        // isInstance also accepts subclasses of the stored class, and a null error never matches.
        return this.errorClass.isInstance(error);
    }

    @Override
    public ErrorUpdate<Throwable> createHandle(Throwable error) {
        EditText editTextView = this.editText;
        editTextView.setError(ErrorMessages.toMessage(error, editTextView.getResources()));
        this.editText.requestFocus();
        return new ErrorUpdate<Throwable>() {
            @Override
            public void dismiss() {
                EditTextErrorHandler.this.editText.setError(null);
            }

            @Override
            public boolean handle(Throwable error) {
                // Returning false makes LastErrorDisplayer dismiss this update and call
                // createHandle again, so a repeated error rewrites the message and refocuses the
                // field.
                return false;
            }
        };
    }

    public EditTextErrorHandler(Class<? extends K> klazz, EditText editText) {
        this.errorClass = klazz;
        this.editText = editText;
    }

    static {
        COMPANION = new EditTextErrorHandler.Companion(null);
    }

    public static final EditText access$getEditText$p(EditTextErrorHandler handler) {
        return handler.editText;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
