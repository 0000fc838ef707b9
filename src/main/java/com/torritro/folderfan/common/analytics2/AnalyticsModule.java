package com.torritro.folderfan.common.analytics2;

import android.content.Context;

import com.google.android.gms.analytics.b;
import com.google.android.gms.analytics.g_2;
import com.torritro.allefolders.R;
import com.torritro.folderfan.common.tracking.BuildFlavor;

import java.util.concurrent.TimeUnit;

public final class AnalyticsModule {

    public final b provideAnalytics(Context context) {
        b analytics = b.a(context);
        // Debug and staging builds pass 30; all other builds pass 30 minutes converted to seconds,
        // which is 1800.
        analytics.a(BuildFlavor.INSTANCE.isDebugOrStaging() ? 30 : (int) TimeUnit.MINUTES.toSeconds(30));
        analytics.b(BuildFlavor.INSTANCE.isDebugBuild());
        return analytics;
    }

    /**
     * The tracking id comes from the ga_trackingId string resource, read on each call.
     */
    public final g_2 provideTracker(b analytics, Context context) {
        g_2 tracker = analytics.b(context.getString(R.string.ga_trackingId));
        tracker.a(false);
        return tracker;
    }
}
