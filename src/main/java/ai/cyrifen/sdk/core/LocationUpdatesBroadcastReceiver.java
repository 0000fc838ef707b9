package ai.cyrifen.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;

/**
 * Receives the location updates that LocationTracker2 requests from the fused location provider
 * and hands each fix to SdkLocationManager, which stores it and checks the geofences.
 */
public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"ai.cyrifen.sdk.action.LOCATION_UPDATES".equals(intent.getAction()) || !LocationResult.hasResult(intent)) {
            return;
        }
        for (Location location : LocationResult.extractResult(intent).getLocations()) {
            SdkLocationManager.getInstance().onLocationChanged(context, location, TrackingContext.REGULAR, true);
        }
    }
}
