/*
 * AnalyticsSetup that does nothing at all, so callers can keep calling the interface with no SDK
 * present.
 */
package com.torritro.folderfan.common.analytics;

import android.app.Activity;
import android.content.Context;

public final class NoOpAnalyticsSetup implements AnalyticsSetup {
    /**
     * Being stateless, one shared instance is enough.
     */
    public static final NoOpAnalyticsSetup INSTANCE = new NoOpAnalyticsSetup();

    /**
     * Private so the shared instance is the only one.
     */
    private NoOpAnalyticsSetup() {
    }

    @Override
    public void configure(Context context) {
    }

    @Override
    public void requestGdprConsent(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity mainActivity) {
    }

    @Override
    public void trackInteraction(String group, String campaign, String touchPoint) {
    }
}
