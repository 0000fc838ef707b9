package ai.cyrifen.sdk.core;

import android.content.Context;
import android.location.Location;

/**
 * What the geofence update flow starts from: the location to select geofences around.
 */
final class GeofenceSelectionInput {

    private final Context context;
    private final Location location;

    GeofenceSelectionInput(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    Context getContext() {
        return context;
    }

    Location getLocation() {
        return location;
    }
}
