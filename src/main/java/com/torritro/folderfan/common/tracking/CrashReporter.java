/*
 * Reports crash keys, handled exceptions and custom events through Crashlytics and Answers. Every
 * method does this only for release or staging builds, so debug builds send nothing. Notification
 * events carry the device manufacturer, model and SDK level, plus the type or abort reason. The
 * aborted event also flattens the raw notification extras into text. Callers use the shared
 * INSTANCE, which keeps no state between calls.
 */
package com.torritro.folderfan.common.tracking;

import android.os.Build;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public final class CrashReporter {
    private CrashReporter() {
    }

    /**
     * The value is stored as a custom key, so each call replaces the previous id and the latest
     * one appears with later crash reports.
     */
    public final void logLatestBrochureId(String brochureId) {
        if (BuildFlavor.INSTANCE.isReleaseOrStaging()) {
            Crashlytics.setString("LATEST_BROCHURE_ID", brochureId);
        }

    }

    public final void logException(Throwable throwable) {
        if (BuildFlavor.INSTANCE.isReleaseOrStaging()) {
            Crashlytics.logException(throwable);
        }

    }

    public final void logNotificationDisplayed() {
        if (BuildFlavor.INSTANCE.isReleaseOrStaging()) {
            Answers.getInstance().logCustom(new CustomEvent("NOTIFICATION_DISPLAYED")
                    .putCustomAttribute("DEVICE_MANUFACTURER", Build.MANUFACTURER)
                    .putCustomAttribute("DEVICE_MODEL", Build.MODEL)
                    .putCustomAttribute("ANDROID_VERSION", String.valueOf(Build.VERSION.SDK_INT)));
        }

    }

    public final void logNotificationRecognized(NotificationType type) {
        if (BuildFlavor.INSTANCE.isReleaseOrStaging()) {
            Answers.getInstance().logCustom(new CustomEvent("NOTIFICATION_RECOGNIZED")
                    .putCustomAttribute("DEVICE_MANUFACTURER", Build.MANUFACTURER)
                    .putCustomAttribute("DEVICE_MODEL", Build.MODEL)
                    .putCustomAttribute("ANDROID_VERSION", String.valueOf(Build.VERSION.SDK_INT))
                    .putCustomAttribute("TYPE", type.getValue()));
        }

    }

    /**
     * The bundle may be null; bundleToString turns that into the text "null".
     */
    public final void logNotificationAborted(Bundle bundle, NotificationAbortReason reason) {
        if (BuildFlavor.INSTANCE.isReleaseOrStaging()) {
            Answers.getInstance().logCustom(new CustomEvent("NOTIFICATION_ABORTED")
                    .putCustomAttribute("DEVICE_MANUFACTURER", Build.MANUFACTURER)
                    .putCustomAttribute("DEVICE_MODEL", Build.MODEL)
                    .putCustomAttribute("ANDROID_VERSION", String.valueOf(Build.VERSION.SDK_INT))
                    .putCustomAttribute("REASON", reason.getValue())
                    .putCustomAttribute("RAW_EXTRAS", bundleToString(bundle))
            );
        }

    }

    public final void logFcmTokenRegistered() {
        if (BuildFlavor.INSTANCE.isReleaseOrStaging()) {
            Answers.getInstance().logCustom(new CustomEvent("FCM_TOKEN_REGISTERED"));
        }

    }

    /**
     * Each key becomes "key:value; " in keySet order; e.g. a bundle holding id=7 gives "id:7; ".
     * An empty bundle gives "".
     */
    private final String bundleToString(Bundle $this$bundleToString) {
        if ($this$bundleToString == null) {
            return "null";
        } else {
            StringBuilder builder = new StringBuilder();

            for (String key : $this$bundleToString.keySet()) {
                builder.append(key + ":" + $this$bundleToString.get(key) + "; ");
            }

            return builder.toString();
        }
    }

    public static final CrashReporter INSTANCE;

    static {
        INSTANCE = new CrashReporter();
    }
}
