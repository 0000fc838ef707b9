/*
 * Sets up the Cyrifen tracking SDK for the AnalyticsSetup interface, turning on both location and
 * GDPR consent handling. configure must run first so the SDK has credentials before tracking
 * starts or interactions are sent. Each SDK call is wrapped so any Throwable goes to CrashReporter
 * instead of reaching the caller. SDK results come back through small callback objects that only
 * write debug log lines.
 */
package com.torritro.folderfan.common.analytics;

import ai.cyrifen.sdk.core.ConsentManager;

import android.app.Activity;
import android.content.Context;

import app.sdk.tracking.SdkTracker;

import com.torritro.allefolders.R;
import com.torritro.folderfan.common.tracking.CrashReporter;

import timber.log.Timber;

/**
 * Unlike CyrifenSetup, configure also requests GDPR_CONSENT, and requestGdprConsent starts
 * tracking directly without a consent update first.
 */
public final class CyrifenGdprSetup implements AnalyticsSetup {

    @Override
    public void configure(Context context) {
        // Catching Throwable, not just Exception, means even SDK errors are only reported and the
        // app keeps running without analytics.
        try {
            ai.cyrifen.sdk.data.config.ConfigBuilder con = new ai.cyrifen.sdk.data.config.ConfigBuilder();
            con.setCredentials(context.getResources().getString(R.string.cyrifen_user_name),
                    context.getResources().getString(R.string.cyrifen_hash));
            // Both consent types are turned on here, unlike CyrifenSetup, which turns on only the
            // location permission.
            con.enableConsents(ai.cyrifen.sdk.data.config.ConsentType.LOCATION_PERMISSION,
                    ai.cyrifen.sdk.data.config.ConsentType.GDPR_CONSENT);
            SdkTracker.configure(context, con);

        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    @Override
    public void requestGdprConsent(Activity activity) {
        try {
            // Tracking starts without waiting on any consent result; the listener only logs.
            SdkTracker.startTracking(activity, GdprStartTrackingLogger.INSTANCE);
        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        try {
            // Hands permission dialog results to the SDK's consent manager so it can react to the
            // user's location choice.
            ConsentManager.onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    /**
     * Stateless, so one shared instance serves every startTracking call.
     */
    static final class GdprStartTrackingLogger implements app.ui.callback.BooleanListener {
        public static final GdprStartTrackingLogger INSTANCE = new GdprStartTrackingLogger();

        GdprStartTrackingLogger() {
        }

        @Override
        public final void onValueChanged(boolean value) {
            Timber.d("startTracking", new Object[0]);
        }
    }

    @Override
    public void trackInteraction(String group, String campaign, String touchPoint) {
        try {
            // A new callback per call keeps the three arguments so the log line can name the
            // interaction it reports on.
            SdkTracker.interact(group, campaign, touchPoint, new GdprInteractionCallback(group, campaign, touchPoint));
        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    static final class GdprInteractionCallback implements app.ui.callback.BooleanCallback {

        final String group;
        final String campaign;
        final String touchPoint;

        GdprInteractionCallback(String group, String campaign, String touchPoint) {
            this.group = group;
            this.campaign = campaign;
            this.touchPoint = touchPoint;
        }

        @Override
        public final void onValueChanged(final boolean it) {
            // Logs the interaction arguments with the boolean result, e.g. "interact(g, c, t) ->
            // true".
            Timber.d("interact(" + this.group + ", " + this.campaign + ", " + this.touchPoint + ") -> " + it, new Object[0]);
        }
    }
}
