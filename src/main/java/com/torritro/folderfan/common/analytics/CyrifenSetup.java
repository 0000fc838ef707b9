/*
 * Sets up the Cyrifen tracking SDK with only the location consent turned on, and starts tracking
 * only after a GDPR "accepted" consent update has succeeded. The chain runs configure, then
 * requestGdprConsent, which sends updateConsent; its callback then calls startTracking with the
 * saved activity. Interactions and permission results are passed to the SDK. Every public call
 * reports any Throwable to CrashReporter instead of throwing.
 */
package com.torritro.folderfan.common.analytics;

import ai.cyrifen.sdk.core.ConsentManager;

import android.app.Activity;
import android.content.Context;

import app.sdk.tracking.SdkTracker;

import com.torritro.allefolders.R;
import com.torritro.folderfan.common.tracking.CrashReporter;

import timber.log.Timber;

public final class CyrifenSetup implements AnalyticsSetup {

    @Override
    public void configure(Context context) {
        try {
            ai.cyrifen.sdk.data.config.ConfigBuilder con = new ai.cyrifen.sdk.data.config.ConfigBuilder();
            con.setCredentials(context.getResources().getString(R.string.cyrifen_user_name),
                    context.getResources().getString(R.string.cyrifen_hash));
            // Only the location permission is requested here; CyrifenGdprSetup adds GDPR_CONSENT.
            con.enableConsents(ai.cyrifen.sdk.data.config.ConsentType.LOCATION_PERMISSION);
            SdkTracker.configure(context, con);

        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    @Override
    public void requestGdprConsent(Activity activity) {
        try {
            // Marks GDPR consent as accepted; tracking does not start here but in the callback
            // once the update succeeds.
            SdkTracker.updateConsent(activity, app.core.model.PermissionType.GDPR, app.core.model.ConsentStatus.ACCEPTED, new GdprConsentCallback(activity));
        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        try {
            // Passes the system permission result to the SDK's consent manager so a location
            // choice made in the dialog reaches it.
            ConsentManager.onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    // Starts tracking once the GDPR consent update succeeded.
    static final class GdprConsentCallback implements app.ui.callback.BooleanCallback {

        /**
         * Holds the activity until the SDK answers, since startTracking needs it then.
         */
        final Activity activity;

        GdprConsentCallback(Activity activity) {
            this.activity = activity;
        }

        /**
         * Stateless, so a single shared instance logs every startTracking result.
         */
        static final class StartTrackingLogger implements app.ui.callback.BooleanListener {
            public static final StartTrackingLogger INSTANCE = new StartTrackingLogger();

            StartTrackingLogger() {
            }

            @Override
            public final void onValueChanged(boolean value) {
                Timber.d("startTracking", new Object[0]);
            }
        }

        @Override
        public final void onValueChanged(boolean value) {
            // On a failed consent update tracking is simply not started, and nothing is retried or
            // reported.
            if (value) {
                // This call sits outside the try/catch in requestGdprConsent, so a Throwable here
                // is not sent to CrashReporter.
                SdkTracker.startTracking(this.activity, StartTrackingLogger.INSTANCE);
            }

        }
    }

    @Override
    public void trackInteraction(String group, String campaign, String touchPoint) {
        try {
            // Each call gets its own callback, which keeps the arguments only so they can be
            // logged.
            SdkTracker.interact(group, campaign, touchPoint, new InteractionCallback(group, campaign, touchPoint));
        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    static final class InteractionCallback implements app.ui.callback.BooleanCallback {

        final String group;
        final String campaign;
        final String touchPoint;

        InteractionCallback(String group, String campaign, String touchPoint) {
            this.group = group;
            this.campaign = campaign;
            this.touchPoint = touchPoint;
        }

        @Override
        public final void onValueChanged(final boolean it) {
            // Logs the arguments together with the SDK's boolean result.
            Timber.d("interact(" + this.group + ", " + this.campaign + ", " + this.touchPoint + ") -> " + it, new Object[0]);
        }
    }
}
