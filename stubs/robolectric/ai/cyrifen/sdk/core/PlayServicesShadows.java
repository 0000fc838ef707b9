// Stand-in for the Play services app on this host (Robolectric shadows, on the tests' class path only):
// availability, the fused location client and its settings client, activity recognition.
package ai.cyrifen.sdk.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no Play services app; these shadows play its part for the SDK's tests. Play
 * services counts as available. The fused location client hands the fixes that Android's
 * LocationManager gives (ShadowLocationManager.simulateLocation) to the registered PendingIntent
 * in a LocationResult, as Play services does; a LocationCallback (the app's shop map) gets the last
 * fix at once, and the location settings are satisfied. The activity recognition client keeps the
 * PendingIntent that Play services would send transitions to. Use with
 * {@code @Config(shadows = {PlayServicesShadows.Availability.class, PlayServicesShadows.FusedLocation.class,
 * PlayServicesShadows.Activities.class}, instrumentedPackages = {PlayServicesShadows.AVAILABILITY,
 * PlayServicesShadows.LOCATION, PlayServicesShadows.ACTIVITIES})}.
 */
public final class PlayServicesShadows {
    public static final String AVAILABILITY = "com.google.android.gms.common.GoogleApiAvailability";
    public static final String LOCATION = "com.google.android.gms.location.LocationServices";
    public static final String ACTIVITIES = "com.google.android.gms.location.ActivityRecognition";

    /** Where activity transitions go, once the SDK asked for them. */
    public static PendingIntent transitionsIntent;

    private PlayServicesShadows() {
    }

    @Implements(GoogleApiAvailability.class)
    public static class Availability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(LocationServices.class)
    public static class FusedLocation {
        private static final Map<PendingIntent, LocationListener> listeners = new HashMap<>();

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            LocationManager manager = context.getSystemService(LocationManager.class);
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocation.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                        if (method.getName().equals("requestLocationUpdates") && args[1] instanceof LocationCallback) {
                            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            new Handler((Looper) args[2]).post(() -> ((LocationCallback) args[1]).onLocationResult(
                                    LocationResult.create(Collections.singletonList(fix))));
                        }
                        if (args == null || !(args[args.length - 1] instanceof PendingIntent)) return Tasks.forResult(null);
                        PendingIntent target = (PendingIntent) args[args.length - 1];
                        if (listeners.containsKey(target)) manager.removeUpdates(listeners.remove(target));
                        if (method.getName().equals("requestLocationUpdates")) {
                            LocationListener listener = location -> send(context, target, new Intent().putExtra(
                                    "com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                                    LocationResult.create(Collections.singletonList(location))));
                            listeners.put(target, listener);
                            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
                        }
                        return Tasks.forResult(null);
                    });
        }

        @Implementation
        protected static SettingsClient getSettingsClient(Context context) {
            LocationSettingsResponse satisfied = new LocationSettingsResponse(new LocationSettingsResult(
                    Status.RESULT_SUCCESS, new LocationSettingsStates(true, true, false, true, true, false)));
            return (SettingsClient) Proxy.newProxyInstance(FusedLocation.class.getClassLoader(),
                    new Class<?>[]{SettingsClient.class}, (proxy, method, args) -> Tasks.forResult(satisfied));
        }
    }

    @Implements(ActivityRecognition.class)
    public static class Activities {
        @Implementation
        protected static ActivityRecognitionClient getClient(Context context) {
            return (ActivityRecognitionClient) Proxy.newProxyInstance(Activities.class.getClassLoader(),
                    new Class<?>[]{ActivityRecognitionClient.class}, (proxy, method, args) -> {
                        if (method.getName().equals("requestActivityTransitionUpdates")) {
                            transitionsIntent = (PendingIntent) args[1];
                        } else if (method.getName().equals("removeActivityTransitionUpdates")) {
                            transitionsIntent = null;
                        }
                        return Tasks.forResult(null);
                    });
        }
    }

    static void send(Context context, PendingIntent target, Intent fillIn) {
        try {
            target.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
