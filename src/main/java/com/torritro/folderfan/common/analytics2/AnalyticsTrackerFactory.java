/*
 * Factory that creates AnalyticsTracker from providers of Tracker and GoogleAnalytics, the two
 * types AnalyticsModule provides.
 */
package com.torritro.folderfan.common.analytics2;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AnalyticsTrackerFactory implements Factory<AnalyticsTracker> {

    private final Provider<Tracker> trackerProvider;

    private final Provider<GoogleAnalytics> analyticsProvider;

    public AnalyticsTrackerFactory(Provider<Tracker> trackerProvider,
                                   Provider<GoogleAnalytics> analyticsProvider) {
        this.trackerProvider = trackerProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public AnalyticsTracker get() {
        // Each get constructs a new AnalyticsTracker from fresh provider values; this factory
        // keeps no instance of its own.
        return new AnalyticsTracker(trackerProvider.get(), analyticsProvider.get());
    }

    public static AnalyticsTrackerFactory create(Provider<Tracker> trackerProvider,
                                                 Provider<GoogleAnalytics> analyticsProvider) {
        return new AnalyticsTrackerFactory(trackerProvider, analyticsProvider);
    }

}
