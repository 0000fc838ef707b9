// Stand-in for io.fabric.sdk.android.Fabric (Fabric, which no registry here serves): only
// Fabric.with, which FfApplication calls in release and staging builds. It keeps the kits and
// starts nothing; the Crashlytics stand-in writes its reports to the device log.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) singleton = new Fabric(kits);
        return singleton;
    }
}
