/*
 * Detects the device maker from Build.MANUFACTURER and gives a prefix for it: Samsung devices get
 * a non-empty prefix, every other maker an empty one.
 */
package app.core.model;

import android.os.Build;

public enum DeviceVendor {
    SAMSUNG("samsung_"),
    OTHER("");

    public final String prefix;

    DeviceVendor(String prefix) {
        this.prefix = prefix;
    }

    public static DeviceVendor detect() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        // The check is a substring match on the lowercased name, so any manufacturer string
        // containing "samsung" maps to SAMSUNG.
        if (manufacturer.contains("samsung")) {
            return SAMSUNG;
        }
        return OTHER;
    }
}
