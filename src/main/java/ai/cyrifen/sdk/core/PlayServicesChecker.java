package ai.cyrifen.sdk.core;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Tells whether Google Play services, which location and activity updates need, can be used.
 */
final class PlayServicesChecker {

    /**
     * @return a ConnectionResult code; ConnectionResult.SUCCESS when Play services is usable.
     */
    static int getAvailability(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
