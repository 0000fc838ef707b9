/*
 * Logs every notification of the presenter's loading stream, including errors and completion, as a
 * Timber warning.
 */
package com.torritro.folderfan.favourites;

import io.reactivex.Notification;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class RefreshProgressLogger implements Consumer<Notification<Boolean>> {
    public static final RefreshProgressLogger INSTANCE = new RefreshProgressLogger();

    RefreshProgressLogger() {
    }

    @Override
    public final void accept(Notification<Boolean> progress) {
        Timber.w("Refresh progress " + progress);
    }
}
