package ai.cyrifen.sdk.core;

/**
 * A lower and an upper threshold of the geofence checks.
 */
final class GeofenceThresholds {

    final double lower;
    final double upper;

    GeofenceThresholds(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
    }
}
