/*
 * Application class that starts crash reporting or verbose event logging depending on build
 * flavor. Outside the leak-analysis process, it then enables event logging and leak detection,
 * ensures a device id, and starts Firebase, the image pipeline, ads and AppsFlyer, in that order.
 * The image pipeline uses the shared HTTP client with a disk cache and request logging.
 */
package com.torritro.folderfan;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.stetho.Stetho;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.torritro.allefolders.R;
import com.torritro.folderfan.common.tracking.BuildFlavor;
import com.torritro.folderfan.common.network.AppModule;
import com.torritro.folderfan.prefs.DeviceStore;
import com.squareup.leakcanary.LeakCanary;

import java.util.HashSet;
import java.util.UUID;

import io.fabric.sdk.android.Fabric;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class FfApplication extends MultiDexApplication {
    private final void initImagePipeline() {
        // A single logging listener, attached to every image request the pipeline makes.
        HashSet listeners = SetsKt.hashSetOf(new RequestLoggingListener[]{new RequestLoggingListener()});

        // 32 MB disk cache
        DiskCacheConfig.Builder diskCacheBuilder = DiskCacheConfig.newBuilder(this);
        // 32L * 1024 * 1024 = 33,554,432 bytes; the L suffix keeps the product a long.
        diskCacheBuilder.setMaxCacheSize(32L * 1024 * 1024);
        DiskCacheConfig diskCacheConfig = diskCacheBuilder.build();

        ImagePipelineConfig.Builder configBuilder = OkHttpImagePipelineConfigFactory.newBuilder(this, AppModule.Companion.provideHttpClient());
        configBuilder.setMainDiskCacheConfig(diskCacheConfig);
        configBuilder.setRequestListeners(listeners);
        ImagePipelineConfig config = configBuilder.build();

        // Configures Fresco for the process with the disk cache and listeners built above.
        Fresco.initialize(this, config);


        // FLog levels follow android.util.Log: 2 is VERBOSE for debug and staging builds, and 5 is
        // WARN otherwise.
        if (BuildFlavor.INSTANCE.isDebugOrStaging()) {
            FLog.setMinimumLoggingLevel(2);
        } else {
            FLog.setMinimumLoggingLevel(5);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Release and staging builds report crashes through Crashlytics. All other builds instead
        // turn on Facebook SDK debug output and app-event logging.
        if (BuildFlavor.INSTANCE.isReleaseOrStaging()) {
            Fabric.with(this, new Crashlytics());
        } else {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        // LeakCanary runs its analysis in a separate process; this guard keeps that process from
        // repeating the setup below.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
            LeakCanary.install(this);

            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

            if (BuildFlavor.INSTANCE.isDebugOrStaging()) {
                Timber.plant(new Timber.DebugTree());
                Stetho.initializeWithDefaults(this);
            }
            ensureDeviceUid();
            FirebaseApp.initializeApp(this);
            initImagePipeline();
            MobileAds.initialize(this, getString(R.string.ad_mob_app_id));
            configureAppsFlyer();
            Timber.w("Tracking id " + getString(R.string.ga_trackingId));
        }
    }

    private final void configureAppsFlyer() {
        // Runs only when both flavor tests pass; every other build skips AppsFlyer entirely.
        if (BuildFlavor.INSTANCE.isAllefoldersFlavor() && BuildFlavor.INSTANCE.isReleaseBuild()) {
            AppsFlyerLib.getInstance().init(getResources().getString(R.string.apps_flyer_dev_key), null, getApplicationContext());
            AppsFlyerLib.getInstance().start(this);
        }
    }

    private final void ensureDeviceUid() {
        DeviceStore gcmPreferences = new DeviceStore(this);
        // A stored id of length 0 counts as missing. A random UUID string is then saved, so later
        // launches find a non-empty id and keep it.
        boolean uidMissing = gcmPreferences.getDeviceInfo().getDeviceId().length() == 0;
        if (uidMissing) {
            String newUid = UUID.randomUUID().toString();
            Intrinsics.checkExpressionValueIsNotNull((Object) newUid, "UUID.randomUUID().toString()");
            gcmPreferences.saveUid(newUid);
            Timber.d("Generate new device uid " + newUid, new Object[0]);
        } else {
            Timber.d("Device uid already generated " + gcmPreferences.getDeviceInfo(), new Object[0]);
        }
    }
}
