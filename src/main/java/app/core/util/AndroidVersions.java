/*
 * Gates work on whether the device runs an Android version below Q (API 29), comparing
 * Build.VERSION.SDK_INT and running the given Runnable only on the matching branch.
 */
package app.core.util;

import android.os.Build;

import androidx.annotation.NonNull;

public class AndroidVersions {

    public static boolean isBeforeQ() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static void runIfQOrLater(@NonNull Runnable runnable) {
        if (isBeforeQ()) {
            return;
        }
        runnable.run();
    }

    public static void runIfBeforeQ(@NonNull Runnable runnable) {
        if (!isBeforeQ()) {
            return;
        }
        runnable.run();
    }

    /**
     * Exactly one of the two handlers runs, synchronously on the caller's thread.
     */
    public static void runByVersion(@NonNull Runnable beforeQHandler, @NonNull Runnable qOrLaterHandler) {
        if (isBeforeQ()) {
            beforeQHandler.run();
        } else {
            qOrLaterHandler.run();
        }
    }
}
