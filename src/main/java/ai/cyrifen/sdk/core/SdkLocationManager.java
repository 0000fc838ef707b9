package ai.cyrifen.sdk.core;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.location.Location;

import androidx.annotation.NonNull;

import app.ui.callback.BooleanListener;

import com.google.android.gms.common.ConnectionResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Process-wide singleton that ties consent, the advertising ID, location tracking, dispatching and
 * geofencing together. The running flag reflects the outcome of the last start or stop.
 */
public final class SdkLocationManager {

    private static final String tag = "i";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SdkLocationManager instance;

    private LocationTracker locationTracker;
    private SdkModule dispatcher;
    private boolean running;

    /**
     * Used only to format timestamps in log messages.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.getDefault());

    private SdkLocationManager() {
    }

    public static SdkLocationManager getInstance() {
        if (instance == null) {
            instance = new SdkLocationManager();
        }
        return instance;
    }

    /**
     * Must run before start. Each call builds a new DefaultLocationTracker, replacing any earlier
     * one.
     */
    public void init(@NonNull Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".init()");

        ServiceInitializer.initialise(context);

        locationTracker = new LocationTracker2();
        locationTracker.initLocationTracking(context);

        new LocationDataStore(DatabaseHelper.getDatabase(context)).getLatest();
        GeofenceManager.initialise(context);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".init()");
    }

    /**
     * Continues start once the advertising lookup finishes. A false value covers both a failed
     * lookup and missing user consent; in that case tracking never starts and running is left
     * unchanged.
     */
    private void onAdvertisingIdFetched(Context context, BooleanListener callback, boolean fetched) {
        if (fetched) {
            CyrifenLogger.log("SDK_FLOW", "Starting LocationTracker");
            // Whether tracking is running, and what the callback receives, is decided in
            // startTracking from the tracker's own started flag.
            locationTracker.startLocationTracking(context, started -> startTracking(context, callback, started));
        } else {
            CyrifenLogger.log("WARNING", "Could not fetch advertising info, or the user didn't give their consent");
            if (callback != null) {
                callback.onValueChanged(false);
            }
        }
    }

    /**
     * Stops location detection and resets internal state and configurations.
     */
    public void stop(Context context) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".stop()");
        CyrifenLogger.log("SDK_FLOW", "Stopping LocationTracker");
        locationTracker.stopLocationTracking(context);
        CyrifenLogger.log("SDK_FLOW", "Stopping Dispatcher");
        dispatcher.release(context);
        CyrifenLogger.log("SDK_FLOW", "Stopping SettingsManager");
        ServiceInitializer.stopSettings();
        CyrifenLogger.log(CyrifenLogger.nullValue, "Setting CyrifenLocationManager.running = false");
        running = false;
        CyrifenLogger.log("SDK_FLOW", "Stopping CustomGeofencesManager");
        GeofenceManager.reset();
        UserActivityManager.stop(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".stop()");
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Returns false only when the fix is older than the last handled one. Otherwise the fix is
     * saved and the stored timestamp moves to this fix's time. When no timestamp is stored, the
     * default of 0 lets any fix with a non-negative time through.
     */
    public boolean onLocationChanged(Context context, Location location, TrackingContext trackingContext, boolean triggerGeofences) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".onLocationChanged()");

        long lastTimestamp = LocalPreferences.getInstance(context).getLong("last_location_timestamp", 0L);
        // Locations older than the last handled one are dropped
        if (location.getTime() < lastTimestamp) {
            CyrifenLogger.log(CyrifenLogger.nullValue, "Ignoring location update because it's too old (" + dateFormat.format(location.getTime()) + " < " + dateFormat.format(lastTimestamp) + ")");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".onLocationChanged()");
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(location.getTime());
        CyrifenLogger.log("TRACKER",
                "Location [ " + location.getLatitude() + " | " + location.getLongitude() + " ] (speed = " + location.getSpeed() + ") received at " + dateFormat.format(calendar.getTime()) + "(" +
                        calendar.getTimeZone().getDisplayName() + ") from provider " + location.getProvider() +
                        " and context " + trackingContext.getName() + " [Timestamp " + calendar.getTime().getTime() + "]"

        );

        // Lets a location be handled even if init was not called in this process. Note that init
        // also re-initialises services and geofencing.
        if (locationTracker == null) {
            CyrifenLogger.log("WARNING", "locationTracker is NULL, initialising it...");
            init(context);
        }

        if (locationTracker.getSettings() == null) {
            CyrifenLogger.log("WARNING", "configuration is NULL, initialising it...");
            locationTracker.initLocationTracking(context);
        }

        AdvertisingManager.initialize(context);
        CyrifenLogger.log("ADVERTISING", "Transforming location, ad ID is " + AdvertisingManager.getAdvertisingId());

        UserActivityManager.initialise(context);
        ActivityInfo2 activityInfo = UserActivityManager.loadUserActivity();
        CyrifenLogger.log("SDK_FLOW", "Adding UserActivity to location: " + activityInfo.toString());

        // Runs after the advertising and activity managers are initialised, because their current
        // values are passed in here.
        LocationEvent event = locationTracker.transformLocation(context, location, AdvertisingManager.getAdvertisingInfo(), activityInfo);
        event.getSink().setLocationContext(trackingContext);

        // A full database is only logged. Processing goes on and the timestamp still advances, so
        // a fix that failed to save is not handled again.
        saveLocation(context, event);

        if (triggerGeofences) {
            // The check is strictly newer. A fix with the same time as the last one is saved but
            // not passed to geofencing, so a repeated fix does not trigger geofence events twice.
            if (location.getTime() > lastTimestamp) {
                CyrifenLogger.log("SDK_FLOW", "Passing location update to CustomGeofenceManager");
                GeofenceManager.onLocationChanged(context, location);
            }
        }
        // Written last, after saving and geofencing, so only a fully handled fix moves the cut-off
        // forward.
        LocalPreferences.getInstance(context).putLong("last_location_timestamp", location.getTime());
        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".onLocationChanged()");
        return true;
    }

    /**
     * Starts location detection.
     * <p>
     * You MUST call {@link #init(Context)} before this or will crash.
     */
    public void start(Context context, @NonNull BooleanListener callback) {
        // With missing consents this returns at once with false and running set to false.
        // Otherwise the result arrives asynchronously through AdvertisingManager and then the
        // tracker. If Play Services is unavailable, the callback gets false and running is not
        // touched.
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".start()");

        if (ConsentManager.hasMissingConsents() || ConsentManager.hasUnapprovedConsents()) {
            if (callback != null) {
                callback.onValueChanged(false);
            }
            running = false;
            CyrifenLogger.log(CyrifenLogger.nullValue, "Setting CyrifenLocationManager.running = false");
            CyrifenLogger.log("WARNING", "Can't start tracking, because the user hasn't given the requierd consents");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".start()");
            return;
        }

        if (PlayServicesChecker.getAvailability(context) == ConnectionResult.SUCCESS) {
            CyrifenLogger.log("SDK_FLOW", "Starting AdvertisingManager");
            AdvertisingManager.start(context, fetched -> onAdvertisingIdFetched(context, callback, fetched));
        } else {
            CyrifenLogger.log("ERROR", "Google Play Services is not available");
            if (callback != null) {
                callback.onValueChanged(false);
            }
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".start()");
    }

    /**
     * On success this creates a new DispatchScheduler, which stop later releases, and schedules
     * the background jobs. Geofences are synced with no listener.
     */
    private void startTracking(Context context, BooleanListener callback, boolean started) {
        CyrifenLogger.log(CyrifenLogger.nullValue, "Setting CyrifenLocationManager.running = " + started);
        running = started;

        if (started) {
            dispatcher = new DispatchScheduler();
            dispatcher.initialize(context);

            CyrifenLogger.log("SDK_FLOW", "Starting Dispatcher");
            dispatcher.handleMessage(SdkLocationManager::onDispatcherStarted);

            CyrifenLogger.log("SDK_FLOW", "Starting TrackingRestarter");
            TrackingRestarter.startTrackingRestarter(ServiceInitializer.getSettings());

            CyrifenLogger.log("SDK_FLOW", "Scheduling SettingsManager");
            ServiceInitializer.scheduleSettings();

            CyrifenLogger.log("SDK_FLOW", "Scheduling GeofenceNotificationManager");
            GeofenceNotificationManager.schedule();

            GeofenceManager2.syncGeofences(context, null);

            UserActivityManager.start(context);
        }

        if (callback != null) {
            callback.onValueChanged(started);
        }
    }

    /**
     * Only logs; the status value is ignored.
     */
    private static void onDispatcherStarted(boolean status) {
        CyrifenLogger.log("SDK_FLOW", "Dispatcher started");
    }

    /**
     * Only SQLiteFullException is caught here. Any other exception propagates out of
     * onLocationChanged.
     */
    private void saveLocation(Context context, LocationEvent event) {
        try {
            new LocationDataStore(DatabaseHelper.getDatabase(context)).save(event);
        } catch (SQLiteFullException e) {
            CyrifenLogger.log("ERROR", "Could not save location [ " + event.getLocation().getLatitude() + " " + event.getLocation().getLongitude() + " ], database is full");
        }
    }
}
