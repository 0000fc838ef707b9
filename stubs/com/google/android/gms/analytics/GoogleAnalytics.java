// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics, which no
// registry here serves): only the members that the project calls. Nothing is sent anywhere; the
// trackers keep their hits in memory.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public int localDispatchPeriod;
    public boolean dryRun;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
