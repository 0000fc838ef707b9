package com.torritro.folderfan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import com.torritro.allefolders.R;
import com.torritro.folderfan.api.models.BrochureOpenSource;
import com.torritro.folderfan.common.EitherRxKt;
import com.torritro.folderfan.common.analytics.CyrifenGdprSetup;
import com.torritro.folderfan.common.analytics.CyrifenSetup;
import com.torritro.folderfan.common.analytics.AnalyticsSetup;
import com.torritro.folderfan.common.analytics.NoOpAnalyticsSetup;
import com.torritro.folderfan.common.tracking.BuildFlavor;
import com.torritro.folderfan.common.lifecycle.ReturningFromBackgroundObservable;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.io.File;

/**
 * The static methods all forward to COMPANION, so both ways of calling give the same result.
 */
public abstract class AppProviders {
    public static final AppProviders.Companion COMPANION = new AppProviders.Companion((k.z.d.g_2) null);

    public static final Context provideApplicationContext(Context context) {
        return COMPANION.provideApplicationContext(context);
    }

    public static final SharedPreferences provideSharedPreferences(Context context) {
        return COMPANION.provideSharedPreferences(context);
    }

    public static final File provideCacheDir(Context context) {
        return COMPANION.provideCacheDir(context);
    }

    public static final k.z.c.a<Boolean> providePermissionCheck(Context context) {
        return COMPANION.providePermissionCheck(context);
    }

    public static final Resources provideResources(Context context) {
        return COMPANION.provideResources(context);
    }

    /**
     * Returns its own argument, so the publisher and the processor are one object.
     */
    public static final n.d.c_2<Boolean> providePublisher(io.reactivex.j0.a<Boolean> processor) {
        COMPANION.providePublisher(processor);
        return processor;
    }

    public static final io.reactivex.j0.a<Boolean> provideBehaviorProcessor() {
        return COMPANION.provideBehaviorProcessor();
    }

    public static final Flowable<Boolean> provideFlowable(io.reactivex.j0.a<Boolean> processor) {
        return COMPANION.provideFlowable(processor);
    }

    public static final AnalyticsSetup provideDeviceType(Resources resources) {
        return COMPANION.provideDeviceType(resources);
    }

    public static final Observable<BrochureOpenSource> provideReturningFromBackground() {
        return COMPANION.provideReturningFromBackground();
    }

    public AppProviders() {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the application context, so holders do not keep an activity alive.
         */
        public final Context provideApplicationContext(Context context) {
            k.z.d.j_2.b(context, "context");
            Context applicationContext = context.getApplicationContext();
            k.z.d.j_2.a(applicationContext, "context.applicationContext");
            return applicationContext;
        }

        public final SharedPreferences provideSharedPreferences(Context context) {
            k.z.d.j_2.b(context, "context");
            // Opens the preferences file "xauth" with mode 0, which is Context.MODE_PRIVATE.
            SharedPreferences sharedPreferences = context.getSharedPreferences("xauth", 0);
            k.z.d.j_2.a(sharedPreferences, "context.getSharedPrefere\u2026h\", Context.MODE_PRIVATE)");
            return sharedPreferences;
        }

        public final File provideCacheDir(Context context) {
            k.z.d.j_2.b(context, "context");
            File cacheDir = context.getCacheDir();
            k.z.d.j_2.a(cacheDir, "context.cacheDir");
            return cacheDir;
        }

        /**
         * A new checker is made per call, and it reads the permission each time it is invoked.
         */
        public final k.z.c.a<Boolean> providePermissionCheck(Context context) {
            k.z.d.j_2.b(context, "context");
            return new LocationPermissionChecker(context);
        }

        public final Resources provideResources(Context context) {
            k.z.d.j_2.b(context, "context");
            Resources resources = context.getResources();
            k.z.d.j_2.a(resources, "context.resources");
            return resources;
        }

        public final io.reactivex.j0.a<Boolean> provideBehaviorProcessor() {
            // Starts with false, so a subscriber receives false until another value is pushed.
            io.reactivex.j0.a<Boolean> processor = io.reactivex.j0.a.f(Boolean.valueOf(false));
            k.z.d.j_2.a(processor, "BehaviorProcessor.createDefault(false)");
            return processor;
        }

        /**
         * Each call wraps a new ReturningFromBackgroundObservable, and separate results share
         * nothing.
         */
        public final Observable<BrochureOpenSource> provideReturningFromBackground() {
            return EitherRxKt.observableBehaviorRefCount(new ReturningFromBackgroundObservable());
        }

        public final Flowable<Boolean> provideFlowable(io.reactivex.j0.a<Boolean> processor) {
            k.z.d.j_2.b(processor, "processor");
            return EitherRxKt.flowableBehaviorRefCount(processor);
        }

        public final AnalyticsSetup provideDeviceType(Resources resources) {
            k.z.d.j_2.b(resources, "resources");
            // Checks run in order. A debug build, a tablet layout or an API level below 19 each
            // give NoOpAnalyticsSetup. Only otherwise is an Cyrifen setup created, chosen by the
            // string comparison.
            return (AnalyticsSetup)(BuildFlavor.INSTANCE.isDebugBuild() ? (AnalyticsSetup)NoOpAnalyticsSetup.INSTANCE : (resources.getBoolean(R.bool.is_tablet_configuration) ? (AnalyticsSetup)NoOpAnalyticsSetup.INSTANCE : (Build.VERSION.SDK_INT < 19 ? (AnalyticsSetup)NoOpAnalyticsSetup.INSTANCE : (k.z.d.j_2.a((Object) "brandone", (Object) "brandtwo") ? (AnalyticsSetup)(new CyrifenGdprSetup()) : (AnalyticsSetup)(new CyrifenSetup())))));
        }

        public final n.d.c_2<Boolean> providePublisher(io.reactivex.j0.a<Boolean> processor) {
            k.z.d.j_2.b(processor, "processor");
            return processor;
        }

        /**
         * The argument is ignored; COMPANION is built with null.
         */
        public Companion(k.z.d.g_2 marker) {
            this();
        }
    }

}
