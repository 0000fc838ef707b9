package com.torritro.folderfan.common.analytics2;

import com.google.android.gms.analytics.b;
import com.google.android.gms.analytics.g_2;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() builds a new AnalyticsTracker, so a client tracker set through setTrackerId exists
 * only in that one instance.
 */
public final class AnalyticsTrackerFactory implements Factory<AnalyticsTracker> {

    private final Provider<g_2> trackerProvider;

    private final Provider<b> analyticsProvider;

    public AnalyticsTrackerFactory(Provider<g_2> trackerProvider,
                                   Provider<b> analyticsProvider) {
        this.trackerProvider = trackerProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public AnalyticsTracker get() {
        return new AnalyticsTracker(trackerProvider.get(), analyticsProvider.get());
    }

    public static AnalyticsTrackerFactory create(Provider<g_2> trackerProvider,
                                                 Provider<b> analyticsProvider) {
        return new AnalyticsTrackerFactory(trackerProvider, analyticsProvider);
    }

}
