/*
 * Holds the SDK's API endpoints as public static ApiEndpoint fields, each built from a relative
 * path; several paths carry colon-prefixed segments such as :ad_id and :language_key. The fields
 * are not final, so any code can replace them.
 */
package app.core.model;

import ai.cyrifen.sdk.core.ApiEndpoint;

public class Endpoints {

    public static ApiEndpoint settings = new ApiEndpoint("settings");

    public static ApiEndpoint consentsByLanguage = new ApiEndpoint("consents/:language_key/android");

    public static ApiEndpoint consent = new ApiEndpoint("consent");
    public static ApiEndpoint consentByAdId = new ApiEndpoint("consent/:ad_id");

    // Built without being kept
    static {
        new ApiEndpoint("track");
        new ApiEndpoint("consumers/:ad_id");
    }

    public static ApiEndpoint consumers = new ApiEndpoint("consumers/:ad_id");

    public static ApiEndpoint geofences = new ApiEndpoint("geofences");
    public static ApiEndpoint geofenceStatus = new ApiEndpoint("geofences/status");
    public static ApiEndpoint geofenceNotifications = new ApiEndpoint("geofences/:ad_id/notifications/:language_key");
    public static ApiEndpoint geofenceTrigger = new ApiEndpoint("geofences/:ad_id/trigger");

    static {
        new ApiEndpoint("consumers/:ad_id/interact");
    }

    public static ApiEndpoint consumerInteractions = new ApiEndpoint("consumers/:ad_id/interact");

    static {
        new ApiEndpoint("consumers/:ad_id/segments");
    }
}
