// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics, which no registry here
// serves): only the members that the project calls. Nothing is sent anywhere; each report is
// written to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void setString(String key, String value) {
        Log.i("Crashlytics", key + " = " + value);
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal", throwable);
    }
}
