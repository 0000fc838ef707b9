package com.torritro.folderfan.common.analytics;

import ai.cyrifen.sdk.core.t1;

import android.app.Activity;
import android.content.Context;

import app.tracking.g_2;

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
        // Any failure, including missing credential resources, is reported to CrashReporter and
        // leaves the SDK unconfigured.
        try {
            ai.cyrifen.sdk.data.d.a con = new ai.cyrifen.sdk.data.d.a();
            con.a(context.getResources().getString(R.string.cyrifen_user_name),
                    context.getResources().getString(R.string.cyrifen_hash));
            con.a(ai.cyrifen.sdk.data.d.b.LOCATION_PERMISSION,
                    ai.cyrifen.sdk.data.d.b.GDPR_CONSENT);
            g_2.a(context, con);

        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    @Override
    public void requestGdprConsent(Activity activity) {
        try {
            // Tracking starts right away. The logger below writes the same line whatever result it
            // receives.
            g_2.b(activity, GdprStartTrackingLogger.INSTANCE);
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

    static final class GdprStartTrackingLogger implements c.a.a.p.b {
        public static final GdprStartTrackingLogger INSTANCE = new GdprStartTrackingLogger();

        GdprStartTrackingLogger() {
        }

        @Override
        public final void a(boolean value) {
            Timber.a("startTracking", new Object[0]);
        }
    }

    @Override
    public void trackInteraction(String group, String campaign, String touchPoint) {
        try {
            // Failures are reported, not thrown. The callback only logs the outcome with the three
            // values.
            g_2.a(group, campaign, touchPoint, new GdprInteractionCallback(group, campaign, touchPoint));
        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.logException(throwable);
        }
    }

    static final class GdprInteractionCallback implements c.a.a.p.a {

        final String group;
        final String campaign;
        final String touchPoint;

        GdprInteractionCallback(String group, String campaign, String touchPoint) {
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
