/*
 * Receives an array of permission types when geofences are delivered.
 */
package ai.cyrifen.sdk.core;

import app.core.model.PermissionType;

public interface GeofenceCallback {
    void onGeofencesReceived(PermissionType[] permissions);
}
