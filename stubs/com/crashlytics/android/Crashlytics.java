// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics, which no registry here
// serves): only the members that the project calls. Nothing is sent anywhere; each report is
// written to the device log. It is a Fabric Kit, as FfApplication hands one to Fabric.with.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void setString(String key, String value) {
        Log.i("Crashlytics", key + " = " + value);
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal", throwable);
    }
}
