/*
 * Reasons a notification was not shown, each carrying the string that CrashReporter sends as the
 * REASON attribute.
 */
package com.torritro.folderfan.common.tracking;

public enum NotificationAbortReason {
    DISABLED_BY_USER("DISABLED_BY_USER"),
    NULL_EXTRAS("NULL_EXTRAS"),
    NOT_RECOGNIZED("NOT_RECOGNIZED");

    private final String value;

    NotificationAbortReason(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
