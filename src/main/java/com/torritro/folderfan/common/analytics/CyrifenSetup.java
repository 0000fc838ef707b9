package com.torritro.folderfan.common.analytics;

import ai.cyrifen.sdk.core.t1;

import android.app.Activity;
import android.content.Context;

import app.tracking.g_2;

import com.torritro.allefolders.R;
import com.torritro.folderfan.common.tracking.CrashReporter;

import timber.log.Timber;

/**
 * Every SDK call is wrapped in catch(Throwable). Failures, Errors included, go to CrashReporter
 * and never reach the caller.
 */
public final class CyrifenSetup implements AnalyticsSetup {

    @Override
    public void configure(Context context) {
        try {
            ai.cyrifen.sdk.data.d.a con = new ai.cyrifen.sdk.data.d.a();
            // Credentials come from string resources. A missing resource throws inside the try, so
            // the SDK stays unconfigured and only a report is logged.
            con.a(context.getResources().getString(R.string.cyrifen_user_name),
                    context.getResources().getString(R.string.cyrifen_hash));
            // Only the location permission is requested here; CyrifenGdprSetup adds GDPR_CONSENT.
            con.a(ai.cyrifen.sdk.data.d.b.LOCATION_PERMISSION);
            g_2.a(context, con);

        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    @Override
    public void requestGdprConsent(Activity activity) {
        try {
            // Tracking is not started here. It starts only after GdprConsentCallback receives
            // true.
            g_2.a(activity, c.a.a.q.c_2.GDPR, c.a.a.q.b.ACCEPTED, new GdprConsentCallback(activity));
        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        try {
            t1.a(requestCode, permissions, grantResults, activity);
        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    // Starts tracking once the GDPR consent update succeeded.
    static final class GdprConsentCallback implements c.a.a.p.a {

        final Activity activity;

        GdprConsentCallback(Activity activity) {
            this.activity = activity;
        }

        static final class StartTrackingLogger implements c.a.a.p.b {
            public static final StartTrackingLogger INSTANCE = new StartTrackingLogger();

            StartTrackingLogger() {
            }

            @Override
            public final void a(boolean value) {
                Timber.a("startTracking", new Object[0]);
            }
        }

        @Override
        public final void a(boolean value) {
            // On false, tracking stays off and nothing is logged.
            if (value) {
                g_2.b(this.activity, StartTrackingLogger.INSTANCE);
            }

        }
    }

    @Override
    public void trackInteraction(String group, String campaign, String touchPoint) {
        try {
            // The callback only logs the result. The three values are kept solely for that log
            // line.
            g_2.a(group, campaign, touchPoint, new InteractionCallback(group, campaign, touchPoint));
        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    static final class InteractionCallback implements c.a.a.p.a {

        final String group;
        final String campaign;
        final String touchPoint;

        InteractionCallback(String group, String campaign, String touchPoint) {
            this.group = group;
            this.campaign = campaign;
            this.touchPoint = touchPoint;
        }

        @Override
        public final void a(final boolean it) {
            Timber.a("interact(" + this.group + ", " + this.campaign + ", " + this.touchPoint + ") -> " + it, new Object[0]);
        }
    }
}
