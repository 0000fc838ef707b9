package ai.cyrifen.sdk.core;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Pair;

import app.ui.callback.BooleanCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to calculate a selection of geofences. The geofence selection is used when there are
 * more than 100 geofences in storage.
 */
public class GeofenceSelector {

    private static final String TAG = "r";


    private static final double INITIAL_SEARCH_DIAMETER = 2000.0; // meters
    private static final double MINIMUM_SEARCH_DIAMETER = 250.0; // meters

    private static KeyValueStorage storage;

    private static boolean isInitialised() {
        return storage != null;
    }

    /**
     * Select the 100 geofences closest to the given location. The selector uses a search box method.
     * If the initial search box finds too many geofences, the search box is decreased in size,
     * using the same center. This is repeated until only 100 geofences remain or until the search
     * box reaches its minimum size.
     *
     * @param location The location for which we want to find the closest geofences.
     * @return The selected geofences (at most 100) and the number of iterations used.
     */
    static Pair<List<Geofence>, Integer> selectClosestGeofences2(final Location location) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".selectClosestGeofences()");

        // Upper limit on the number of geofences kept in the monitored selection.
        final int maxGeofences = 100;
        int iteration = 1;
        List<Geofence> geofencesInBox;
        // location is non-null here because doInBackground returns early on a null location.
        final SearchBox searchBox = createSearchBox(location);

        CyrifenLogger.log(CyrifenLogger.nullValue, "Iteration " + iteration + ", searchBox " + searchBox);
        geofencesInBox = GeofenceStorage.getGeofencesInSearchBox(searchBox);
        CyrifenLogger.log(CyrifenLogger.nullValue, "Selected " + (geofencesInBox == null ? 0 : geofencesInBox.size()) + " geofences");

        while (geofencesInBox != null && geofencesInBox.size() > maxGeofences) {

            // Shrink the search box and find all geofences within its bounds.
            iteration++;
            searchBox.shrink();

            CyrifenLogger.log(CyrifenLogger.nullValue, "Iteration " + iteration + ", searchBox " + searchBox);

            // The minimum is checked after shrinking and before querying, so the smallest box is
            // never searched.
            if (searchBox.isSmallerThan(MINIMUM_SEARCH_DIAMETER, MINIMUM_SEARCH_DIAMETER)) {
                // Too much geofences inside a very small search box, just select 100
                CyrifenLogger.log(CyrifenLogger.nullValue, "Search box has become to small");

                // Keeps the first 100 in the order the previous, larger box returned them, not by
                // distance. The result is a view of that list.
                geofencesInBox = geofencesInBox.subList(0, maxGeofences);

                CyrifenLogger.log(CyrifenLogger.nullValue, "Selected " + geofencesInBox.size() + " geofences");
                break;
            } else {
                // Regular scenario: repeat while the size is bigger than max value
                geofencesInBox = GeofenceStorage.getGeofencesInSearchBox(searchBox);
                CyrifenLogger.log(CyrifenLogger.nullValue, "Selected " + (geofencesInBox == null ? 0 : geofencesInBox.size()) + " geofences");
            }
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".selectClosestGeofences()");
        return new Pair<>(geofencesInBox == null ? new ArrayList<Geofence>() : geofencesInBox, iteration);
    }

    /**
     * Calculate a {@link Geofence} around the centers of all given geofences, as follows:
     * Create a rectangular bounding box around all geofences, using the furthest North, East, South and
     * West geofences. Calculate the center point of the bounding box. The distance from the center
     * to a corner of the bounding box is the radius of the meta geofence.
     *
     * @param geofences The geofences for which to calculate the meta geofence.
     * @return The meta geofence, or null if there are no geofences.
     */
    private static Geofence calculateMetaGeofence(final List<Geofence> geofences) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".calculateMetaGeofence()");

        // Returns null without logging METHOD_END.
        if (geofences == null || geofences.isEmpty()) {
            return null;
        }
        /**
         * Use the first geofence as initial reference point.
         */
        final Geofence first = geofences.get(0);
        // Seeding both min and max from the first center lets the else-if below be exact. A value
        // cannot be both below the minimum and above the maximum.
        double minLat = first.getLatitude();
        double maxLat = first.getLatitude();
        double minLng = first.getLongitude();
        double maxLng = first.getLongitude();

        /**
         * Check each geofence for new maximum values and correct accordingly.
         */
        for (int i = 1; i < geofences.size(); ++i) {
            final Geofence geofence = geofences.get(i);

            final double lat = geofence.getLatitude();
            if (lat < minLat) {
                minLat = lat;
            } else if (lat > maxLat) {
                maxLat = lat;
            }

            final double lng = geofence.getLongitude();
            if (lng < minLng) {
                minLng = lng;
            } else if (lng > maxLng) {
                maxLng = lng;
            }
        }

        /**
         * Find the center of the bounding box - average the maximum and minimum values.
         */
        final double metaGeofenceLatitude, metaGeofenceLongitude, metaGeofenceRadius;
        // Only geofence centers are bounded; their own radii are not added.
        metaGeofenceLatitude = (maxLat + minLat) / 2;
        metaGeofenceLongitude = (maxLng + minLng) / 2;

        /**
         * Find the horizontal distance and vertical distance from the center of the bounding box to
         * the sides of the box. We then calculate the radius using Pythagoras. Therefore the radius
         * is the diagonal of a traingle that has its sides the vertical and horizontal distances.
         */
        final double horizontalDistance, verticalDistance;
        horizontalDistance = GeoDistance.distanceMeters(
                metaGeofenceLongitude, metaGeofenceLatitude,
                minLng, metaGeofenceLatitude
        );
        verticalDistance = GeoDistance.distanceMeters(
                metaGeofenceLongitude, metaGeofenceLatitude,
                metaGeofenceLongitude, minLat
        );
        // The half-diagonal of the box. With 300 m to the west edge and 400 m to the south edge,
        // the radius is 500 m. A single geofence gives radius 0.
        metaGeofenceRadius = Math.sqrt(
                Math.pow(horizontalDistance, 2) + Math.pow(verticalDistance, 2)
        );

        // The radius is truncated to whole meters by the int cast.
        final Geofence newMetaGeofence = new Geofence("meta_geofence", metaGeofenceLatitude, metaGeofenceLongitude, null, null, (int) metaGeofenceRadius);

        CyrifenLogger.log("GEOFENCE", "Calculated new meta geofence: " + newMetaGeofence.describe());
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".calculateMetaGeofence()");

        return newMetaGeofence;
    }


    /**
     * Initialise the {@link GeofenceSelector}.
     *
     * This must be called before anything else is done with the {@link GeofenceSelector}. If this is
     * called multiple times, its effect is the same as calling it once.
     *
     * @param context A non-null context.
     */
    public static void initialise(Context context) {
        if (!isInitialised()) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);


            GeofenceStorage.init(context);
            storage = KeyValueStorage.open(context, "cyrifen_multi_process_storage");
        }
    }

    private static void checkInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException(TAG + " has not yet been initialised.");
        }
    }


    /**
     * Update the geofence selection asynchronously. If there are no more than 100 geofences in
     * storage, all of them are selected. If there are more than 100 geofences in storage, a
     * selection is calculated with {@link #selectClosestGeofences2(Location)}. The method
     * {@link #calculateMetaGeofence(List)} is then used to calculate a meta geofence for this
     * selection, and the selection and meta geofence are stored in persistent storage.
     *
     * @param location The location for which we want to update the selection.
     * @param callback An optional callback to retrieve the success value. Passing null means no
     *                 callback will be called.
     */
    public static void update(final Location location, final BooleanCallback callback) {
        checkInitialised();
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".update()");

        try {
            // A new task per call. A failure to start is only logged and the callback is never
            // called.
            new CalculateSelectionTask().execute(new Pair<>(location, callback));
        } catch (final Exception e) {
            CyrifenLogger.log("ERROR", "Failed to start CalculateSelectionTask: " + e.getMessage());
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".update()");
    }

    /**
     * Create a {@link SearchBox} around the given location.
     *
     * @param location The location around which we want to create a search box.
     * @return The search box object, or null if the location is null.
     */
    private static SearchBox createSearchBox(final Location location) {
        if (location == null) {
            return null;
        }

        // Half the height and half the width of the search box
        final double heightDeg = 2.5037148388342877e-05 * 360; // fraction of the circumference, in degrees
        // Half the longitude span, derived from INITIAL_SEARCH_DIAMETER and the cosine of the
        // latitude.
        final double widthDeg = (INITIAL_SEARCH_DIAMETER / (Math.abs(Math.cos(Math.toRadians(location.getLatitude()))) * 6.378137e6 * 6.283185307179586)) / 2 * 360;

        return new SearchBox(
                location.getLatitude() - heightDeg,
                location.getLatitude() + heightDeg,
                location.getLongitude() - widthDeg,
                location.getLongitude() + widthDeg
        );
    }

    /**
     * Helper async task to calculate and store the selection of geofences, and the meta geofence
     * that determines whether or not a selection update has to be initiated.
     */
    private static class CalculateSelectionTask extends AsyncTask<Pair<Location, BooleanCallback>, Void, Void> {

        public static final String TAG = CalculateSelectionTask.class.getSimpleName();

        @SafeVarargs
        @Override
        protected final Void doInBackground(Pair<Location, BooleanCallback> ... params) {
            CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".doInBackground()");

            // Only the last pair is used. A missing location ends the task without calling the
            // callback.
            if (params == null || params.length == 0 || params[params.length - 1].first == null) {
                CyrifenLogger.log("WARNING", "Can't calculate geofence selection without location");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".doInBackground()");
                return null;
            }
            final Location location = params[params.length - 1].first;
            final long startCalculationTimeMillis = System.currentTimeMillis();
            int numberOfIterations = 0;

            long count = GeofenceStorage.getStoredGeofenceCount();
            Geofence metaGeofence;

            // With no geofences, null is stored for both the meta geofence and the selection.
            if (count == 0) {
                /**
                 * There are no geofences saved, just save nulls in storage
                 */
                CyrifenLogger.log("SDK_FLOW", "No geofences in storage, selecting none");

                metaGeofence = null;
                GeofenceStorage.storeMetaGeofence(null);
                GeofenceStorage.storeMonitoredGeofences(null);
            }
            else if (count <= 100) {
                /**
                 * There is a small amount of geofences saved, we don't need a selection.
                 */
                CyrifenLogger.log("SDK_FLOW", "A small amount of geofences in storage, selecting all");

                final List<Geofence> allGeofences = GeofenceStorage.getGeofences();
                metaGeofence = calculateMetaGeofence(allGeofences);
                GeofenceStorage.storeMetaGeofence(metaGeofence);
                GeofenceStorage.storeMonitoredGeofences(allGeofences);
            } else {
                /**
                 * There is a large amount of geofences saved, perform the selection calculation
                 */
                CyrifenLogger.log("SDK_FLOW", "Too much geofences in storage, calculating selection");

                final Pair<List<Geofence>, Integer> selectClosestGeofences = selectClosestGeofences2(location);

                // count now holds the selection size, not the stored total, so the log reports
                // what is monitored.
                count = selectClosestGeofences.first.size();
                numberOfIterations = selectClosestGeofences.second;

                metaGeofence = calculateMetaGeofence(selectClosestGeofences.first);
                GeofenceStorage.storeMetaGeofence(metaGeofence);
                GeofenceStorage.storeMonitoredGeofences(selectClosestGeofences.first);
            }

            final long endCalculationTimeMillis = System.currentTimeMillis();
            final long calculationDuration = endCalculationTimeMillis - startCalculationTimeMillis;
            final String metaGeofenceDescription = metaGeofence == null ? "" : " inside meta geofence " + metaGeofence.describe();

            CyrifenLogger.log("GEOFENCE",
                    "Calculated selection with " + count + " geofences "
                            + "in " + (calculationDuration / 1000) + "ms "
                            + "and " + numberOfIterations + " iterations"
                            + metaGeofenceDescription
            );

            final BooleanCallback callback = params[params.length - 1].second;
            if (callback != null) {
                // Always reports true once any branch completes, called on the background thread.
                callback.onValueChanged(true);
            }

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".doInBackground()");
            return null;
        }
    }
}
