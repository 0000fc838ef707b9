package ai.cyrifen.sdk.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import app.ui.callback.BooleanListener;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests location updates delivered to LocationUpdatesBroadcastReceiver. settings stays null
 * until a configuration run finds endpoints, and start and transform retry the configuration while
 * it is null.
 */
public class LocationTracker2 implements LocationTracker
{
    public static final String logTag = "z0";
    private CyrifenConfiguration settings;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedClient;

    LocationTracker2() {}
    /**
     * Every call uses the same component, action and request code 0, so the PendingIntents built
     * in start and stop match. Removal therefore targets the registration made in start.
     */
    private PendingIntent createLocationPendingIntent(Context context) {
        Intent intent = new Intent(context, LocationUpdatesBroadcastReceiver.class);
        intent.setAction("ai.cyrifen.sdk.action.LOCATION_UPDATES");

        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

    }
    /**
     * Returns false when remote settings are missing or have no endpoints; settings is assigned
     * only on success.
     */
    private boolean initConfiguration(Context context) {
        CyrifenLogger.init(context);

        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".initConfiguration()");

        RemoteSettings remoteSettings = ServiceInitializer.getSettings();
        if (remoteSettings == null){
            CyrifenLogger.log("WARNING", "No settings available");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".initConfiguration(), returning false");
            return false;
        }

        // Runs before the endpoint check, so locationRequest is rebuilt even when this method then
        // returns false.
        configureLocationRequest();

        List<UrlRequest> suitableEndpoints = remoteSettings.getEndpoints();
        boolean hasEndpoints = suitableEndpoints != null && !suitableEndpoints.isEmpty();

        if (!hasEndpoints){
            CyrifenLogger.log("WARNING", "No endpoints available");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".initConfiguration(), returning false");
            return false;
        }

        // The raw cast requires getEndpoints() to return an ArrayList; any other List type throws
        // ClassCastException.
        this.settings  = new SdkSettings.Builder(context, (ArrayList) suitableEndpoints).build();

        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".initConfiguration(), returning true");
        return true;
    }

    @Override
    public void initLocationTracking(Context context){

        CyrifenLogger.init(context);

        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".initLocationTracking()");

        // Failure is only logged here; later calls to start or transform try again while settings
        // is null.
        boolean isInitialized = initConfiguration(context);
        if(!isInitialized) CyrifenLogger.log("ERROR", "Could not initLocationTracking");

        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".initLocationTracking()");
    }

    @Override
    public void stopLocationTracking(Context context){
        CyrifenLogger.init(context);

        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".stopLocationTracking()");

        // Nothing is removed if start never got as far as creating the client.
        if (fusedClient != null){
            CyrifenLogger.log("SDK_FLOW", "Removing location updates from FLP");
            fusedClient.removeLocationUpdates(createLocationPendingIntent(context));
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".stopLocationTracking()");
    }

    @Override
    public void startLocationTracking(Context context, BooleanListener callback){
        CyrifenLogger.init(context);

        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".startLocationTracking()");
        boolean isSettingSet = true;

        // When settings is already set, configuration is not re-run, and the locationRequest from
        // the earlier run is reused.
        if(settings == null
                && !initConfiguration(context)){
            CyrifenLogger.log("ERROR", "Could not startLocationTracking, CyrifenSettigns can't be read");
            isSettingSet = false;
            // callback is invoked without a null check on every path, so it must be non-null.
            callback.onValueChanged(isSettingSet);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".startLocationTracking()");
            return;
        }

        try
        {
            // The client is kept so stopLocationTracking2 can remove the same PendingIntent later.
            this.fusedClient = LocationServices.getFusedLocationProviderClient(context);

            this.fusedClient.requestLocationUpdates(locationRequest, createLocationPendingIntent(context));

            CyrifenLogger.log("SDK_FLOW", "Requested location updates from FLP");

            callback.onValueChanged(isSettingSet);
        }
        catch (SecurityException securityException)
        {
            // Reported to the callback as false rather than rethrown.
            CyrifenLogger.log("ERROR", "Could not startLocationTracking, SecurityException: " + securityException.getMessage());
            callback.onValueChanged(false);
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".startLocationTracking()");
    }

    private void configureLocationRequest(){
        locationRequest = new LocationRequest();
        // Reached only after initConfiguration has found getSettings() non-null; a null result
        // here would throw.
        locationRequest.setInterval(ServiceInitializer.getSettings().getLocationInterval() * 1000L); // multiply seconds to get milliseconds
        locationRequest.setFastestInterval(ServiceInitializer.getSettings().getFastestLocationInterval() * 1000L); // multiply seconds to get milliseconds
        locationRequest.setPriority(100);
        // Max wait time is passed without scaling; TrackingRestarter treats the same value as
        // milliseconds.
        locationRequest.setMaxWaitTime(ServiceInitializer.getSettings().getMaxWaitTime());
        locationRequest.setSmallestDisplacement(ServiceInitializer.getSettings().getSmallestDisplacement());

        CyrifenLogger.log(CyrifenLogger.nullValue, "locationRequest = " + locationRequest);
    }

    @Override
    public CyrifenConfiguration getSettings(){
        return this.settings;
    }

    @Override
    public LocationEvent transformLocation(Context context, Location location, AdvertisingIdClient.Info advertisingInfo, ActivityInfo2 activityInfo2) {
        CyrifenLogger.init(context);

        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".transformLocation()");

        boolean initialised = true;

        // Without usable settings, a location is still returned, with device-only details instead
        // of null.
        if(settings == null && !initConfiguration(context))
        {
            CyrifenLogger.log("WARNING", "Could not initialise configuration");
            initialised = false;
        }

        if(!initialised)
        {
            CyrifenLogger.log("SDK_FLOW", "Returning default CyrifenLocation");

            CyrifenLocationBuilder builder = new CyrifenLocationBuilder();
            builder.setLocation(location);
            builder.setAdvertisingInfo(advertisingInfo);
            // BASE_OS exists only from API 23, so older devices get a label such as "Android SDK
            // 22".
            builder.setDetails(
                    InformationFields.create(
                            Build.MANUFACTURER,
                            Build.MODEL, "",
                            Build.VERSION.SDK_INT >= 23 ? Build.VERSION.BASE_OS : ("Android SDK " + Build.VERSION.SDK_INT),
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            activityInfo2
                    )
            );

            return builder.build();
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".transformLocation()");

        CyrifenLocationBuilder builder = new CyrifenLocationBuilder();
        builder.setLocation(location);
        builder.setAdvertisingInfo(advertisingInfo);
        builder.setDetails(InformationFields.create(context, settings, activityInfo2));
        return builder.build();
    }
}
