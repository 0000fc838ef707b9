package com.torritro.folderfan.favourites;

import io.reactivex.Notification;
import io.reactivex.functions.Consumer;

/**
 * Logs every notification of the loading stream, including completion and errors, not only values.
 */
final class RefreshProgressLogger implements Consumer<Notification<Boolean>> {
    public static final RefreshProgressLogger INSTANCE = new RefreshProgressLogger();

    RefreshProgressLogger() {
    }

    @Override
    public final void accept(Notification<Boolean> progress) {
        o.a.a.e("Refresh progress " + progress);
    }
}
