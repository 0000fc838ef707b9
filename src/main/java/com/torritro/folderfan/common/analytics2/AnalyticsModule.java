/*
 * Dagger module that configures the shared Google Analytics instance and creates the app tracker
 * from it; provideTracker needs the GoogleAnalytics that provideAnalytics returns.
 */
package com.torritro.folderfan.common.analytics2;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.torritro.allefolders.R;
import com.torritro.folderfan.common.tracking.BuildFlavor;

import java.util.concurrent.TimeUnit;

import dagger.Module;
import dagger.Provides;

@Module
public final class AnalyticsModule {

    @Provides
    public final GoogleAnalytics provideAnalytics(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        // Debug and staging builds flush queued hits every 30 seconds, all other builds every 1800
        // seconds (30 minutes converted to seconds).
        analytics.setLocalDispatchPeriod(BuildFlavor.INSTANCE.isDebugOrStaging() ? 30 : (int) TimeUnit.MINUTES.toSeconds(30));
        analytics.setDryRun(BuildFlavor.INSTANCE.isDebugBuild());
        return analytics;
    }

    @Provides
    public final Tracker provideTracker(GoogleAnalytics analytics, Context context) {
        Tracker tracker = analytics.newTracker(context.getString(R.string.ga_trackingId));
        tracker.enableAdvertisingIdCollection(false);
        return tracker;
    }
}
