/*
 * Turns an error into a user-facing string from the app resources, choosing the text by the
 * error's runtime type.
 */
package com.torritro.folderfan.common.error;

import android.content.res.Resources;

import com.torritro.allefolders.R;
import com.torritro.folderfan.common.ContestErrorHandler;
import com.torritro.folderfan.common.EmailValidator;
import com.torritro.folderfan.common.EmptyResultException;
import com.torritro.folderfan.common.FirstNameValidator;
import com.torritro.folderfan.common.LastNameValidator;
import com.torritro.folderfan.common.RefreshCancelledException;

public final class ErrorMessages {
    public static final String toMessage(Throwable throwable, Resources resources) {
        String message;
        // The checks run in order and the first instanceof match wins; the three field validator
        // types share one empty-field text.
        if (throwable instanceof FirstNameValidator || throwable instanceof LastNameValidator || throwable instanceof EmailValidator) {
            message = resources.getString(R.string.contest_field_empty_error);
            return message;
        } else if (throwable instanceof EmptyResultException) {
            message = resources.getString(R.string.contest_popup_error);
            return message;
        } else if (throwable instanceof ContestErrorHandler) {
            message = resources.getString(R.string.contest_already_registered_error);
            return message;
        } else if (throwable instanceof RefreshCancelledException) {
            message = resources.getString(R.string.contest_over);
            return message;
        } else {
            message = resources.getString(R.string.base_error);
            return message;
        }
    }
}
