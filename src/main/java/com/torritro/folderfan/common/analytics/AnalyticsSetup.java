package com.torritro.folderfan.common.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Implementations are Cyrifen with or without GDPR consent handling, plus a no-op.
 */
public interface AnalyticsSetup {
    void configure(Context context);

    void requestGdprConsent(Activity activity);

    /**
     * Arguments are forwarded exactly as received from the activity.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity);

    void trackInteraction(String group, String campaign, String touchPoint);
}
