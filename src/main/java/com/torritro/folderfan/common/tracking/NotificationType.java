/*
 * Kinds of recognized notification, each carrying the string that CrashReporter reports as TYPE.
 */
package com.torritro.folderfan.common.tracking;

public enum NotificationType {
    GCM_ALERT("GCM_ALERT"),
    FB_PAYLOAD("FB_PAYLOAD"),
    FB_CARD("FB_CARD");

    private final String value;

    NotificationType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
