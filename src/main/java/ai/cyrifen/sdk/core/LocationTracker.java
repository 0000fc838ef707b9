package ai.cyrifen.sdk.core;

import android.content.Context;
import android.location.Location;

import app.ui.callback.BooleanListener;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Registers for location updates and turns each received Location into a LocationEvent.
 */
public interface LocationTracker {

    void initLocationTracking(Context context);

    void startLocationTracking(Context context, BooleanListener callback);

    void stopLocationTracking(Context context);

    CyrifenConfiguration getSettings();

    LocationEvent transformLocation(Context context, Location location, AdvertisingIdClient.Info advertisingInfo, ActivityInfo2 activityInfo);
}
