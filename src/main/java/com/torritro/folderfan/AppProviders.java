/*
 * Supplies app-wide objects to the dependency graph. Each static method forwards to the Companion,
 * which derives the value from a Context, a Resources object or a BehaviorProcessor. The processor
 * is scoped @Singleton and starts out holding false. The Subscriber and Flowable providers both
 * take that same processor, so values pushed through the Subscriber reach Flowable subscribers.
 * The analytics setup is chosen from build type, tablet configuration and API level.
 */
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

import io.reactivex.processors.BehaviorProcessor;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.reactivestreams.Subscriber;

import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

@Module
public abstract class AppProviders {
    public static final AppProviders.Companion COMPANION = new AppProviders.Companion((DefaultConstructorMarker) null);

    public static final Context provideApplicationContext(Context context) {
        return COMPANION.provideApplicationContext(context);
    }

    @Provides
    public static final SharedPreferences provideSharedPreferences(Context context) {
        return COMPANION.provideSharedPreferences(context);
    }

    @Provides
    public static final File provideCacheDir(Context context) {
        return COMPANION.provideCacheDir(context);
    }

    @Provides
    public static final Function0<Boolean> providePermissionCheck(Context context) {
        return COMPANION.providePermissionCheck(context);
    }

    @Provides
    public static final Resources provideResources(Context context) {
        return COMPANION.provideResources(context);
    }

    /**
     * Returns the very processor it receives, typed as a Subscriber. The Companion call's result
     * is not used.
     */
    @Provides
    public static final Subscriber<Boolean> providePublisher(BehaviorProcessor<Boolean> processor) {
        COMPANION.providePublisher(processor);
        return processor;
    }

    @Provides
    @Singleton
    public static final BehaviorProcessor<Boolean> provideBehaviorProcessor() {
        return COMPANION.provideBehaviorProcessor();
    }

    @Provides
    public static final Flowable<Boolean> provideFlowable(BehaviorProcessor<Boolean> processor) {
        return COMPANION.provideFlowable(processor);
    }

    @Provides
    public static final AnalyticsSetup provideDeviceType(Resources resources) {
        return COMPANION.provideDeviceType(resources);
    }

    /**
     * Each call wraps a newly created ReturningFromBackgroundObservable with
     * observableBehaviorRefCount.
     */
    @Provides
    public static final Observable<BrochureOpenSource> provideReturningFromBackground() {
        return COMPANION.provideReturningFromBackground();
    }

    public AppProviders() {
    }

    /**
     * Holds the provider logic. The Intrinsics checks throw as soon as a parameter, or a value
     * returned by the platform, is null.
     */
    public static final class Companion {
        private Companion() {
        }

        public final Context provideApplicationContext(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
            return applicationContext;
        }

        public final SharedPreferences provideSharedPreferences(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Opens the preferences file named xauth. Mode 0 is Context.MODE_PRIVATE, as the check
            // message also spells out.
            SharedPreferences sharedPreferences = context.getSharedPreferences("xauth", 0);
            Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "context.getSharedPrefere\u2026h\", Context.MODE_PRIVATE)");
            return sharedPreferences;
        }

        public final File provideCacheDir(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            File cacheDir = context.getCacheDir();
            Intrinsics.checkExpressionValueIsNotNull(cacheDir, "context.cacheDir");
            return cacheDir;
        }

        public final Function0<Boolean> providePermissionCheck(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Each call returns a new checker bound to the given context. The permission itself is
            // read only when the checker is invoked.
            return new LocationPermissionChecker(context);
        }

        public final Resources provideResources(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Resources resources = context.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
            return resources;
        }

        public final BehaviorProcessor<Boolean> provideBehaviorProcessor() {
            // The initial false means a new subscriber gets false until a value is pushed.
            BehaviorProcessor<Boolean> processor = BehaviorProcessor.createDefault(Boolean.valueOf(false));
            Intrinsics.checkExpressionValueIsNotNull(processor, "BehaviorProcessor.createDefault(false)");
            return processor;
        }

        public final Observable<BrochureOpenSource> provideReturningFromBackground() {
            return EitherRxKt.observableBehaviorRefCount(new ReturningFromBackgroundObservable());
        }

        public final Flowable<Boolean> provideFlowable(BehaviorProcessor<Boolean> processor) {
            Intrinsics.checkParameterIsNotNull(processor, "processor");
            return EitherRxKt.flowableBehaviorRefCount(processor);
        }

        public final AnalyticsSetup provideDeviceType(Resources resources) {
            // Example: a non-debug phone build on API 21 passes all three no-op tests. It then
            // compares "brandone" with "brandtwo"; since the literals differ, it gets a new
            // CyrifenSetup.
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            // Checks run in order. A debug build, a tablet layout or an API level below 19 each
            // give NoOpAnalyticsSetup. Only otherwise is an Cyrifen setup created, chosen by the
            // string comparison.
            return (AnalyticsSetup)(BuildFlavor.INSTANCE.isDebugBuild() ? (AnalyticsSetup)NoOpAnalyticsSetup.INSTANCE : (resources.getBoolean(R.bool.is_tablet_configuration) ? (AnalyticsSetup)NoOpAnalyticsSetup.INSTANCE : (Build.VERSION.SDK_INT < 19 ? (AnalyticsSetup)NoOpAnalyticsSetup.INSTANCE : (Intrinsics.areEqual((Object) "brandone", (Object) "brandtwo") ? (AnalyticsSetup)(new CyrifenGdprSetup()) : (AnalyticsSetup)(new CyrifenSetup())))));
        }

        /**
         * Returns its argument unchanged; the outer providePublisher discards this result and
         * returns the processor itself.
         */
        public final Subscriber<Boolean> providePublisher(BehaviorProcessor<Boolean> processor) {
            Intrinsics.checkParameterIsNotNull(processor, "processor");
            return processor;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
