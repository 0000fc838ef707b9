package ai.cyrifen.sdk.core;

import java.util.List;

/**
 * A calculated geofence selection and how long, in milliseconds, its calculation took.
 */
final class GeofenceUpdateInput {

    private final List<Geofence> selection;
    private final long elapsedTime;

    GeofenceUpdateInput(List<Geofence> selection, long elapsedTime) {
        this.selection = selection;
        this.elapsedTime = elapsedTime;
    }

    List<Geofence> getSelection() {
        return selection;
    }

    long getElapsedTime() {
        return elapsedTime;
    }
}
