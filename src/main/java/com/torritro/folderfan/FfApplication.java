package com.torritro.folderfan;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.facebook.stetho.Stetho;
import com.torritro.allefolders.R;
import com.torritro.folderfan.common.tracking.BuildFlavor;
import com.torritro.folderfan.common.network.AppModule;
import com.torritro.folderfan.prefs.DeviceStore;
import com.squareup.leakcanary.LeakCanary;

import java.util.HashSet;
import java.util.UUID;

/**
 * All setup runs in onCreate on the main thread before any component starts.
 */
public final class FfApplication extends MultiDexApplication {
    private final void initImagePipeline() {
        HashSet listeners = k.u.b0.a(new com.facebook.l0.k.d_2[]{new com.facebook.l0.k.d_2()});

        // 32 MB disk cache
        com.facebook.e0.b.c_2.b diskCacheBuilder = com.facebook.e0.b.c_2.a(this);
        // The cap is 32 * 1024 * 1024 = 33,554,432 bytes.
        diskCacheBuilder.a(32L * 1024 * 1024);
        com.facebook.e0.b.c_2 diskCacheConfig = diskCacheBuilder.a();

        // The image pipeline reuses the HTTP client from AppModule instead of building its own.
        com.facebook.l0.f.h_2.b configBuilder = com.facebook.l0.b.a.a.a(this, AppModule.Companion.provideHttpClient());
        configBuilder.a(diskCacheConfig);
        configBuilder.a(listeners);
        com.facebook.l0.f.h_2 config = configBuilder.a();

        com.facebook.i0.b.a.c_2.a(this, config);


        if (BuildFlavor.INSTANCE.isDebugOrStaging()) {
            com.facebook.common.j.a.b(2);
        } else {
            com.facebook.common.j.a.b(5);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting starts only in release and staging builds; debug builds take the other
        // branch.
        if (BuildFlavor.INSTANCE.isReleaseOrStaging()) {
            i.a.a.a.c_2.a(this, new com.crashlytics.android.a());
        } else {
            com.facebook.j_2.c(true);
            com.facebook.j_2.a(com.facebook.t.APP_EVENTS);
        }
        // The leak analyzer runs in its own process, and all setup below is skipped there.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            com.facebook.j_2.b(true);
            com.facebook.j_2.a(true);
            LeakCanary.install(this);

            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

            if (BuildFlavor.INSTANCE.isDebugOrStaging()) {
                o.a.a.a(new o.a.a.b());
                Stetho.initializeWithDefaults(this);
            }
            // Runs before the SDK setups below, so a device uid exists by the time they start.
            ensureDeviceUid();
            f.d.d.c_2.a(this);
            initImagePipeline();
            com.google.android.gms.ads.k_2.a(this, getString(R.string.ad_mob_app_id));
            configureAppsFlyer();
            o.a.a.e("Tracking id " + getString(R.string.ga_trackingId));
        }
    }

    private final void configureAppsFlyer() {
        // Only the main flavor's release build registers with AppsFlyer.
        if (BuildFlavor.INSTANCE.isMainFlavor() && BuildFlavor.INSTANCE.isReleaseBuild()) {
            com.appsflyer.i_2.e().a(getResources().getString(R.string.apps_flyer_dev_key), null, getApplicationContext());
            com.appsflyer.i_2.e().a(this);
        }
    }

    /**
     * A uid is created only when the stored one is empty, so the same uid is kept across launches.
     */
    private final void ensureDeviceUid() {
        DeviceStore gcmPreferences = new DeviceStore(this);
        boolean uidMissing = gcmPreferences.getDevice().getUid().length() == 0;
        if (uidMissing) {
            String newUid = UUID.randomUUID().toString();
            k.z.d.j_2.a((Object) newUid, "UUID.randomUUID().toString()");
            gcmPreferences.saveUid(newUid);
            o.a.a.a("Generate new device uid " + newUid, new Object[0]);
        } else {
            o.a.a.a("Device uid already generated " + gcmPreferences.getDevice(), new Object[0]);
        }
    }
}
