/*
 * Factory that supplies the Tracker by resolving a GoogleAnalytics and a Context from its
 * providers and passing both to AnalyticsModule.provideTracker. Calls flow from get to the static
 * provideTracker and then to the module method, with a null check on the result.
 */
package com.torritro.folderfan.common.analytics2;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalyticsModuleTrackerFactory implements Factory<Tracker> {

    private final AnalyticsModule module;

    private final Provider<GoogleAnalytics> analyticsProvider;

    private final Provider<Context> contextProvider;

    public AnalyticsModuleTrackerFactory(AnalyticsModule module,
                                         Provider<GoogleAnalytics> analyticsProvider,
                                         Provider<Context> contextProvider) {
        this.module = module;
        this.analyticsProvider = analyticsProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public Tracker get() {
        // Both providers are queried on every call; Java evaluates the arguments left to right, so
        // the analytics value is obtained before the context.
        return provideTracker(module, analyticsProvider.get(), contextProvider.get());
    }

    public static AnalyticsModuleTrackerFactory create(AnalyticsModule module,
                                                       Provider<GoogleAnalytics> analyticsProvider,
                                                       Provider<Context> contextProvider) {
        return new AnalyticsModuleTrackerFactory(module, analyticsProvider, contextProvider);
    }

    public static Tracker provideTracker(AnalyticsModule module,
                                     GoogleAnalytics analytics, Context context) {
        Tracker tracker = module.provideTracker(analytics, context);
        // A null Tracker from the module fails here with a NullPointerException instead of
        // reaching the classes it is injected into.
        Preconditions.checkNotNull(tracker, "Cannot return null from a non-@Nullable @Provides method");
        return tracker;
    }
}
