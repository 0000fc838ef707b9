package com.torritro.folderfan.common.analytics2;

import android.content.Context;

import com.google.android.gms.analytics.b;
import com.google.android.gms.analytics.g_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Each get() asks analyticsProvider for its instance, so whether trackers share one analytics
 * object depends on that provider's scoping.
 */
public final class AnalyticsModuleTrackerFactory implements Factory<g_2> {

    private final AnalyticsModule module;

    private final Provider<b> analyticsProvider;

    private final Provider<Context> contextProvider;

    public AnalyticsModuleTrackerFactory(AnalyticsModule module,
                                         Provider<b> analyticsProvider,
                                         Provider<Context> contextProvider) {
        this.module = module;
        this.analyticsProvider = analyticsProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public g_2 get() {
        return provideTracker(module, analyticsProvider.get(), contextProvider.get());
    }

    public static AnalyticsModuleTrackerFactory create(AnalyticsModule module,
                                                       Provider<b> analyticsProvider,
                                                       Provider<Context> contextProvider) {
        return new AnalyticsModuleTrackerFactory(module, analyticsProvider, contextProvider);
    }

    /**
     * Static, so it can be called without a factory instance.
     */
    public static g_2 provideTracker(AnalyticsModule module,
                                     b analytics, Context context) {
        g_2 tracker = module.provideTracker(analytics, context);
        // A null from the module fails here with this message instead of being injected as null.
        Preconditions.checkNotNull(tracker, "Cannot return null from a non-@Nullable @Provides method");
        return tracker;
    }
}
