/*
 * Filters incoming device locations and posts notifications for the monitored geofences that
 * contain an accepted one. A location first has to pass isUsable, which checks accuracy, time gap,
 * displacement and speed against the last accepted location kept in key-value storage. It is then
 * tested against the stored meta geofence. Inside it, the monitored geofences are scanned straight
 * away. Outside it, or when no meta geofence is stored, GeofenceSelector recomputes the selection
 * in the background and the scan runs from its callback. onLocationChanged throws
 * IllegalStateException until initialise has set the shared storage.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import app.ui.callback.BooleanCallback;

import java.util.ArrayList;
import java.util.List;

public class GeofenceManager {

    /**
     * Prefixes log lines and the message of the not-initialised exception.
     */
    private static final String TAG = "q";

    /**
     * Metres; a new location within this distance of an accurate previous location is rejected in
     * step 3 of isUsable.
     */
    private static final double MINIMUM_DISPLACEMENT = 20.0;

    /**
     * Metres; step 1 uses it to reject an inaccurate new location, and step 3 uses it to decide
     * whether the previous location is accurate enough for the displacement check.
     */
    private static final float MAXIMUM_ACCURACY_THRESHOLD = 75.0f;

    private static final double MAXIMUM_SPEED_THRESHOLD = 11.11111111111111; // 40 kph -> 11.(1) m/s

    /**
     * Milliseconds that must pass after the last accepted location's time before a new one is
     * processed; step 2 compares it with Location.getTime(), which is in milliseconds since the
     * epoch.
     */
    private static final long ELAPSED_TIME_THRESHOLD = 5 * 1000; // 5 seconds

    /**
     * Holds the last accepted location; it is null until initialise runs, and its nullness is what
     * isInitialised tests.
     */
    private static KeyValueStorage storage;


    /**
     * Initialise the {@link GeofenceManager}.
     *
     * This must be called before anything else is done with the {@link GeofenceManager}. If this is
     * called multiple times, its effect is the same as calling it once.
     *
     * @param context A non-null context.
     */
    public static void initialise(Context context) {
        // The guard keys on storage, which is assigned last, so if any earlier init call throws,
        // the next initialise call runs the whole sequence again.
        if (!isInitialised()) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

            GeofenceStorage.init(context);
            GeofenceManager2.init(context);
            GeofenceSelector.initialise(context);
            GeofenceNotificationManager.init(context);
            InteractionUploader.init(context);

            // Uses the same store name that GeofenceSelector opens, so both classes read and write
            // the same persisted values.
            storage = KeyValueStorage.open(context, "cyrifen_multi_process_storage");
        }
    }

    private static boolean isInitialised() {
        return storage != null;
    }


    /**
     * Only stops GeofenceManager2; storage stays set, so the class still counts as initialised and
     * the stored last location is kept.
     */
    public static void reset() {
        GeofenceManager2.stop();
    }


    /**
     * Process a new {@link Location}, if it is determined to be "usable".
     *
     * @param context     A non-null context.
     * @param newLocation A location.
     */
    static void onLocationChanged(final Context context, final Location newLocation) {
        // Throws IllegalStateException when initialise has not run, before any logging or storage
        // access.
        checkInitialised();
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".onLocationChanged()");

        CyrifenLogger.log("SDK_FLOW", "Step 1 - Checking location usability");
        // Filtering happens before any selection update, and a usable location is stored as the
        // last location inside isUsable.
        final boolean shouldProcessLocation = isUsable(newLocation);

        // A rejected location ends processing here, leaving the selection and notifications
        // untouched.
        if (!shouldProcessLocation) {
            return;
        }

        CyrifenLogger.log("SDK_FLOW", "Step 2 - Update the geofence selection, if necessary");
        final Geofence metaGeofence = GeofenceStorage.getMetaGeofence();
        // The meta geofence encloses the current selection; while the location stays inside it,
        // the selection is reused and no background work starts.
        if (metaGeofence != null && metaGeofence.containsLocation(newLocation)) {
            CyrifenLogger.log(CyrifenLogger.nullValue, "The current location is inside the meta geofence, no need to update the selection");
            triggerGeofences(context, newLocation);
        } else {
            if (metaGeofence == null) {
                CyrifenLogger.log(CyrifenLogger.nullValue, "The meta geofence is null");
            } else {
                CyrifenLogger.log(CyrifenLogger.nullValue, "The current location is outside the meta geofence");
            }

            CyrifenLogger.log(CyrifenLogger.nullValue, "Going to update the geofence selection");
            // The callback is invoked from the selector's background task after it stores the new
            // selection, so triggerGeofences then runs on a worker thread. If starting the task
            // throws, the selector only logs the error and no geofences are checked for this
            // location.
            GeofenceSelector.update(newLocation, new BooleanCallback() {
                @Override
                public void onValueChanged(final boolean value) {
                    onSelectionUpdated(context, newLocation, value);
                }
            });

            CyrifenLogger.log("SDK_FLOW", "Updating the geofence selection is asynchronous, so onLocationChanged() stops here.");
        }
    }

    private static void storeLastLocation(final Location location) {
        // The key must match the one read in isUsable, which parses it back with
        // LocationSnapshot.fromJson.
        storage.putString(
                "cyrifen_custom_geofences_last_location",
                new LocationSnapshot(location).toJson().toString()
        );
        storage.flush();
    }

    private static void checkInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException(TAG + " has not yet been initialised.");
        }
    }

    /**
     * The success flag is not consulted: geofences are checked against whatever selection storage
     * holds at that moment.
     */
    private static void onSelectionUpdated(final Context context,
                                           final Location location,
                                           final boolean success) {
        triggerGeofences(context, location);
    }


    /**
     * Scans the monitored geofences for those containing the location and posts one notification
     * per hit. Each callback captures its own geofence, so results are logged per ID.
     */
    private static void triggerGeofences(final Context context, final Location location) {
        CyrifenLogger.log("SDK_FLOW", "Step 3 - Find triggering geofences around the current location");
        final List<Geofence> triggeringGeofences = findTriggeringGeofences(location);
        if (triggeringGeofences != null && triggeringGeofences.size() > 0) {
            for (final Geofence geofence : triggeringGeofences) {
                CyrifenLogger.log("GEOFENCE", "Triggering geofence " + geofence.describe());
            }

            // Posting starts only after every triggering geofence has been logged; each result
            // arrives through its own callback in onNotificationResult.
            CyrifenLogger.log("SDK_FLOW", "Step 4 - Find and show notifications for the triggered geofences");
            for (final Geofence geofence : triggeringGeofences) {
                NotificationPoster.showGeofenceNotification(context,
                        geofence,
                        new BooleanCallback() {
                            @Override
                            public void onValueChanged(final boolean success) {
                                onNotificationResult(geofence, success);
                            }
                        }
                );
            }

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onLocationChanged()");
        } else {
            CyrifenLogger.log(CyrifenLogger.nullValue, "No geofences triggered");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onLocationChanged()");
        }
    }


    /**
     * Returns true only if the location passes the accuracy, time-gap, displacement and speed
     * checks, in that order. Once the first three pass, it also replaces the stored last location.
     */
    private static boolean isUsable(final Location newLocation) {
        // Null locations are never usable
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".isUsable()");

        if (newLocation == null) {
            CyrifenLogger.log(CyrifenLogger.nullValue, "Location is null");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
            return false;
        }

        /**
         * STEP 1 - Checking location accuracy
         */
        CyrifenLogger.log("SDK_FLOW", "Step 1 - Checking location accuracy");
        // A location without accuracy skips this check; one whose accuracy is above 75 m, e.g. 80
        // m, is rejected.
        if (newLocation.hasAccuracy() && newLocation.getAccuracy() > MAXIMUM_ACCURACY_THRESHOLD) {
            CyrifenLogger.log(CyrifenLogger.nullValue, "Accuracy is too low (" + newLocation.getAccuracy() + " > " + MAXIMUM_ACCURACY_THRESHOLD + ")");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
            return false;
        } else {
            if (!newLocation.hasAccuracy()) {
                CyrifenLogger.log(CyrifenLogger.nullValue, "Location has no accuracy, skipping step");
            } else {
                CyrifenLogger.log(CyrifenLogger.nullValue, "Accuracy is suitable, continuing (" + newLocation.getAccuracy() + " <= " + MAXIMUM_ACCURACY_THRESHOLD + ")");
            }
        }

        // Read once here. The same snapshot is used in steps 2 to 4 even after the new location is
        // stored, so step 4 still compares against the previous reference. The steps below treat a
        // null snapshot as having no previous location.
        final String lastLocationJson = storage.getString("cyrifen_custom_geofences_last_location", null);
        final LocationSnapshot lastLocation = LocationSnapshot.fromJson(lastLocationJson);

        /**
         * STEP 2 - Checking elapsed time since previous location
         */
        CyrifenLogger.log("SDK_FLOW", "Step 2 - Checking elapsed time since previous location");
        final long currentLocationTime = newLocation.getTime();
        // The stored timestamp is in seconds and is scaled to milliseconds. Example: a last
        // location at 100 s gives 105,000 ms, so a location at 104,000 ms is rejected and one at
        // 106,000 ms passes. A location older than the last one is rejected too.
        if (lastLocation != null && lastLocation.getTimestampSecs() * 1000 + ELAPSED_TIME_THRESHOLD >= currentLocationTime) {
            CyrifenLogger.log(CyrifenLogger.nullValue, "We've already processed a more recent location, or one less than 5 seconds ago");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
            return false;
        } else {
            CyrifenLogger.log(CyrifenLogger.nullValue, "The elapsed time is acceptable");
        }

        /**
         * STEP 3 - Check the displacement from the previous geofence location
         */
        CyrifenLogger.log("SDK_FLOW", "Step 3 - Check the displacement from the previous geofence location");
        // Without a previous location this check is skipped and the location counts as having
        // moved.
        if (null != lastLocation) {
            final double displacement = calculateDisplacement(newLocation, lastLocation);
            // The displacement check only applies when the previous location's accuracy is within
            // 75 m. Example: with a previous accuracy of 10 m, a move of 15 m is rejected and a
            // move of 25 m passes.
            if (lastLocation.getHorizontalAccuracy() <= MAXIMUM_ACCURACY_THRESHOLD && displacement <= MINIMUM_DISPLACEMENT) {
                CyrifenLogger.log(CyrifenLogger.nullValue, "Displacement is too small (" + displacement + " <= " + MINIMUM_DISPLACEMENT + ")");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
                return false;
            } else {
                CyrifenLogger.log(CyrifenLogger.nullValue, "Displacement is large enough (" + displacement + " > " + MINIMUM_DISPLACEMENT + ")");
            }
        } else {
            CyrifenLogger.log(CyrifenLogger.nullValue, "Previous location is null, can't execute displacement check");
        }

        // Store the new location as the last location
        CyrifenLogger.log(CyrifenLogger.nullValue, "The current location is usable as a previous location in a future geofence check, storing it");
        // The location is stored after the displacement check, so a small step leaves the reference
        // where it was and a walk adds up. A location rejected for its speed still becomes the
        // reference for the next time and speed checks.
        storeLastLocation(newLocation);
        CyrifenLogger.log(CyrifenLogger.nullValue, "Stored location as new last location");

        /**
         * STEP 4 - Check the speed
         */
        CyrifenLogger.log("SDK_FLOW", "Step 4 - Check the speed");
        CyrifenLogger.log(CyrifenLogger.nullValue, "Info (not yet used in calculation): Speed from location is: " + newLocation.getSpeed());
        // A reported speed of 0 is treated like a missing one and falls through to the calculated
        // speed when a previous location exists.
        if (newLocation.hasSpeed() && newLocation.getSpeed() > 0) {
            /**
             * If we have the speed parameter for the current location, we use that.
             */
            CyrifenLogger.log(CyrifenLogger.nullValue, "Using speed from location");

            final float newSpeed = newLocation.getSpeed();

            // Example: a reported 12 m/s (about 43 km/h) is above the 11.11 m/s limit and is
            // rejected.
            if (newSpeed > MAXIMUM_SPEED_THRESHOLD) {
                CyrifenLogger.log(CyrifenLogger.nullValue, "Speed (from location) is too high (" + newSpeed + " > " + MAXIMUM_SPEED_THRESHOLD + ")");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
                return false;
            } else {
                CyrifenLogger.log(CyrifenLogger.nullValue, "Speed (from location) is usable (0 < " + newSpeed + " <= " + MAXIMUM_SPEED_THRESHOLD + ")");
            }
        } else if (null != lastLocation) {
            /**
             * If we don't have the speed parameter, we calculate it.
             */
            CyrifenLogger.log(CyrifenLogger.nullValue, "Using calculated speed");

            // Example: 120 m covered in 10,000 ms gives 1000 * 120 / 10000 = 12 m/s, which is
            // rejected.
            final double calculatedSpeed = calculateSpeed(newLocation, lastLocation);

            if (calculatedSpeed > MAXIMUM_SPEED_THRESHOLD) {
                CyrifenLogger.log(CyrifenLogger.nullValue, "Speed (calculated) is too high (" + calculatedSpeed + " > " + MAXIMUM_SPEED_THRESHOLD + ")");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
                return false;
            } else {
                CyrifenLogger.log(CyrifenLogger.nullValue, "Speed (calculated) is usable (" + calculatedSpeed + " <= " + MAXIMUM_SPEED_THRESHOLD + ")");
            }
        } else {
            /**
             * If the last location is null and current location has no speed parameter, we have
             * no speed to work with.
             */
            CyrifenLogger.log(CyrifenLogger.nullValue, "Location's speed is unavailable and previous location is null, skipping step");
        }

        CyrifenLogger.log(CyrifenLogger.nullValue, "Location is usable");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = true");
        return true;
    }


    /**
     * Only logs the outcome; a failed post is neither retried nor reported to the caller.
     */
    private static void onNotificationResult(final Geofence geofence, final boolean success) {
        if (success) {
            CyrifenLogger.log("NOTIFICATION", "Successfully posted notification for geofence with ID " + geofence.getId());
        } else {
            CyrifenLogger.log("WARNING", "Failed to post notification for geofence with ID " + geofence.getId());
        }
    }


    /**
     * Returns a new list on every path, empty when storage holds no monitored geofences, so
     * callers never receive null from here.
     */
    private static List<Geofence> findTriggeringGeofences(final Location location) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".findTriggeringGeofences()");

        // These are the monitored geofences stored by the last selection update, not every stored
        // geofence; each one is tested with containsLocation in turn.
        final List<Geofence> geofences = GeofenceStorage.getMonitoredGeofences();
        if (geofences != null && !geofences.isEmpty()) {
            final List<Geofence> triggering = new ArrayList<>();

            for (final Geofence geofence : geofences) {
                if (geofence.containsLocation(location)) {
                    triggering.add(geofence);
                }
            }

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".findTriggeringGeofences()");
            return triggering;
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".findTriggeringGeofences()");
        return new ArrayList<>();
    }


    /**
     * Arguments go longitude first, then latitude, for each point; this is the same order
     * SearchBox and GeofenceSelector use with GeoDistance.
     */
    private static double calculateDisplacement(@NonNull final Location currentLocation,
                                                @NonNull final LocationSnapshot previousLocation) {
        return GeoDistance.distanceMeters(
                currentLocation.getLongitude(),
                currentLocation.getLatitude(),
                previousLocation.getLongitude(),
                previousLocation.getLatitude()
        );
    }


    /**
     * Calculate the speed (m/s) between the two given locations.
     *
     * @param currentLocation  The current location.
     * @param previousLocation The previous location.
     * @return The speed in meters/second between the given locations.
     */
    private static double calculateSpeed(@NonNull final Location currentLocation,
                                         @NonNull final LocationSnapshot previousLocation) {
        // Speed = Displacement / ET

        final double displacement = calculateDisplacement(currentLocation, previousLocation);
        // From isUsable this is always above 5000 ms, because step 2 rejected anything closer, so
        // the division is never by zero.
        final double elapsedTime = currentLocation.getTime() - previousLocation.getTimestampSecs() * 1000;

        // elapsedTime is in milliseconds, so multiplying by 1000 turns metres per millisecond into
        // metres per second.
        final double speed = 1000.0 * (displacement / elapsedTime);
        return speed;
    }

}
