/*
 * Holds the SDK's tuning values: location, transmission and restart timings, displacement,
 * geofence radius, notification and refusal limits, a logging flag and the tracking endpoints.
 * fromServerSettings builds them from the server's reply, starting from defaults(), scaling the
 * timing values, and preferring keys with the Samsung prefix on Samsung devices. toJson and
 * fromJson round-trip the values under their own key names. fromJson falls back to the same
 * numbers that defaults() uses for any absent key.
 */
package ai.cyrifen.sdk.core;

import app.core.model.DeviceVendor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteSettings {

    private static final String TAG = "j";
    /**
     * Detected once when the class loads, and shared by every settings lookup.
     */
    private static final DeviceVendor manufacturer;

    static {
        manufacturer = DeviceVendor.detect();
    }

    private boolean sdkEnabled;
    private long locationInterval;
    private long fastestLocationInterval;
    private long transmissionInterval;
    private long maxWaitTime;
    private long smallestDisplacement;
    private long locationRestartTimeout;
    private int geofenceRadius;
    private int maxNotificationsPerDay;
    private int maxConsentRefuseCount;
    private int maxPermissionRefuseCount;
    private boolean loggingEnabled;
    private List<UrlRequest> endpoints;

    /**
     * Only the endpoint list, refusal limits and logging flag get values here; the other numeric
     * fields stay 0 and sdkEnabled stays false until set.
     */
    public RemoteSettings() {
        endpoints = new ArrayList<>();
        maxConsentRefuseCount = 3;
        maxPermissionRefuseCount = 2;
        loggingEnabled = false;
    }

    public static RemoteSettings fromJsonString(String data) throws JSONException {
        JSONObject settings = new JSONObject(data);
        return fromJson(settings);
    }

    /**
     * The endpoint list and logging flag are not read from the server, so they keep their
     * constructor values: empty and false.
     */
    public static RemoteSettings fromServerSettings(JSONObject settings) {
        RemoteSettings defaults = defaults();
        CyrifenLogger.log(CyrifenLogger.SETTINGS_TAG, "Using " + (isSamsung() ? "Samsung" : "default") + " settings from server.");
        defaults.sdkEnabled = getBooleanSetting(settings, "tracking", defaults.sdkEnabled);
        // The stored value is 60 times the server's. The default is divided by 60 first so an
        // absent key round-trips: 600 / 60 = 10, then 10 * 60 = 600. A server value of 15 stores
        // 900.
        defaults.locationInterval = getLongSetting(settings, "location_interval", defaults.locationInterval / 60) * 60;
        defaults.fastestLocationInterval = getLongSetting(settings, "fastest_location_interval", defaults.fastestLocationInterval / 60) * 60;
        defaults.transmissionInterval = getLongSetting(settings, "transmission_interval", defaults.transmissionInterval / 60) * 60;
        // Same round trip with a factor of 60000: the default 3600000 becomes 60, and a server
        // value of 30 stores 1800000.
        defaults.maxWaitTime = getLongSetting(settings, "maximum_wait_time", defaults.maxWaitTime / 60000L) * 60000L;
        // Stored as sent, with no scaling.
        defaults.smallestDisplacement = getLongSetting(settings, "small_displacement", defaults.smallestDisplacement);
        defaults.locationRestartTimeout = getLongSetting(settings, "location_restart_timeout", defaults.locationRestartTimeout / 60) * 60;
        defaults.geofenceRadius = getIntSetting(settings, "current_geofence_radius", defaults.geofenceRadius);
        defaults.maxNotificationsPerDay = getIntSetting(settings, "max_notifications_per_consumer", defaults.maxNotificationsPerDay);
        defaults.maxConsentRefuseCount = getIntSetting(settings, "screen_gdpr_repeat", defaults.maxConsentRefuseCount);
        defaults.maxPermissionRefuseCount = getIntSetting(settings, "screen_always_repeat", defaults.maxPermissionRefuseCount);
        return defaults;
    }

    /**
     * Values in constructor order: location interval 600, fastest interval 60, transmission 3600,
     * wait time 3600000, displacement 100, restart timeout 21600, radius 200, three notifications
     * a day, and refusal limits 3 and 2.
     */
    public static RemoteSettings defaults() {
        return new RemoteSettings(
                true,
                600L,
                60L,
                3600L,
                3600000L,
                100L,
                6 * 3600L,
                200,
                3,
                3,
                2
        );
    }

    private static boolean isSamsung() {
        return DeviceVendor.SAMSUNG == manufacturer;
    }

    public long getFastestLocationInterval() {
        return fastestLocationInterval;
    }

    /**
     * Key names differ from the server's (for example max_consent_refuse_count instead of
     * screen_gdpr_repeat), so this output is meant for fromJson, not fromServerSettings.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cyrifen_endpoints", UrlRequest.toJsonString(endpoints));
            json.put("cyrifen_sdk_enabled", this.sdkEnabled);
            json.put("cyrifen_location_interval", this.locationInterval);
            json.put("cyrifen_fastest_location_interval", this.fastestLocationInterval);
            json.put("cyrifen_transmission_interval", this.transmissionInterval);
            json.put("cyrifen_max_wait_time", this.maxWaitTime);
            json.put("cyrifen_smallest_displacement", this.smallestDisplacement);
            json.put("cyrifen_location_restart_timeout", this.locationRestartTimeout);
            json.put("current_geofence_radius", this.geofenceRadius);
            json.put("max_notifications_per_day", this.maxNotificationsPerDay);
            json.put("max_consent_refuse_count", this.maxConsentRefuseCount);
            json.put("max_permission_refuse_count", this.maxPermissionRefuseCount);
            json.put("cyrifen_logging_enabled", this.loggingEnabled);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
        }
        return json;
    }

    public long getLocationInterval() {
        return locationInterval;
    }

    public long getLocationRestartTimeout() {
        return locationRestartTimeout;
    }

    public int getMaxNotificationsPerDay() {
        return maxNotificationsPerDay;
    }

    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public long getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public long getTransmissionInterval() {
        return transmissionInterval;
    }

    public boolean isSdkEnabled() {
        return sdkEnabled;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public static RemoteSettings fromJson(JSONObject json) throws JSONException {
        RemoteSettings newSettings = new RemoteSettings();
        // toJson stores the endpoints as one JSON string, so they are read back as a string and
        // parsed by UrlRequest.
        newSettings.endpoints = json.has("cyrifen_endpoints") ? UrlRequest.fromJsonString(json.getString("cyrifen_endpoints")) : newSettings.endpoints;
        // A key that is present but holds the wrong type makes the getter throw JSONException,
        // which this method passes to its caller instead of using the default.
        newSettings.sdkEnabled = json.has("cyrifen_sdk_enabled") ? json.getBoolean("cyrifen_sdk_enabled") : true;
        newSettings.locationInterval = json.has("cyrifen_location_interval") ? json.getLong("cyrifen_location_interval") : 600L;
        newSettings.fastestLocationInterval = json.has("cyrifen_fastest_location_interval") ? json.getLong("cyrifen_fastest_location_interval") : 60L;
        newSettings.transmissionInterval = json.has("cyrifen_transmission_interval") ? json.getLong("cyrifen_transmission_interval") : 3600L;
        newSettings.maxWaitTime = json.has("cyrifen_max_wait_time") ? json.getLong("cyrifen_max_wait_time") : 3600000L;
        newSettings.smallestDisplacement = json.has("cyrifen_smallest_displacement") ? json.getLong("cyrifen_smallest_displacement") : 100;
        newSettings.locationRestartTimeout = json.has("cyrifen_location_restart_timeout") ? json.getLong("cyrifen_location_restart_timeout") : (6 * 60L * 60L);
        newSettings.geofenceRadius = json.has("current_geofence_radius") ? json.getInt("current_geofence_radius") : 200;
        newSettings.maxNotificationsPerDay = json.has("max_notifications_per_day") ? json.getInt("max_notifications_per_day") : 3;
        newSettings.maxConsentRefuseCount = json.has("max_consent_refuse_count") ? json.getInt("max_consent_refuse_count") : 3;
        newSettings.maxPermissionRefuseCount = json.has("max_permission_refuse_count") ? json.getInt("max_permission_refuse_count") : 2;
        newSettings.loggingEnabled = json.has("cyrifen_logging_enabled") ? json.getBoolean("cyrifen_logging_enabled") : newSettings.loggingEnabled;
        return newSettings;
    }

    public RemoteSettings(boolean sdkEnabled, long locationInterval, long fastestLocationInterval, long transmissionInterval, long maxWaitTime, long smallestDisplacement, long locationRestartTimeout, int geofenceRadius, int maxNotificationsPerDay, int maxConsentRefuseCount, int maxPermissionRefuseCount) {
        // Calling this() first creates the endpoint list and sets the logging flag; the given
        // values then overwrite the other fields.
        this();
        this.sdkEnabled = sdkEnabled;
        this.locationInterval = locationInterval;
        this.fastestLocationInterval = fastestLocationInterval;
        this.transmissionInterval = transmissionInterval;
        this.maxWaitTime = maxWaitTime;
        this.smallestDisplacement = smallestDisplacement;
        this.locationRestartTimeout = locationRestartTimeout;
        this.geofenceRadius = geofenceRadius;
        this.maxNotificationsPerDay = maxNotificationsPerDay;
        this.maxConsentRefuseCount = maxConsentRefuseCount;
        this.maxPermissionRefuseCount = maxPermissionRefuseCount;
    }

    public List<UrlRequest> getEndpoints() {
        return endpoints;
    }

    public void addDefaultEndpoint() {
        // The base address comes from the cyrifen.tracking system property when it is set. Each
        // call appends another entry, so repeated calls add duplicates.
        UrlRequest defaultEndpoint = UrlRequest.builder(System.getProperty("cyrifen.tracking", "https://tracking.example") + "/api/1/track").build();
        endpoints.add(defaultEndpoint);
    }

    private static boolean getBooleanSetting(JSONObject json, String key, boolean defaultValue) {
        boolean isSamsung = isSamsung();
        // On a Samsung device, a key with the Samsung prefix wins when present. Otherwise, and on
        // other devices, the plain key is read, and a missing or unconvertible value yields the
        // default.
        if (isSamsung && json.has(DeviceVendor.SAMSUNG.prefix + key)) {
            return json.optBoolean(DeviceVendor.SAMSUNG.prefix + key, defaultValue);
        }
        return json.optBoolean(key, defaultValue);
    }

    private static int getIntSetting(JSONObject json, String key, int defaultValue) {
        boolean isSamsung = isSamsung();
        // Same Samsung-first lookup as the boolean version, for int values.
        if (isSamsung && json.has(DeviceVendor.SAMSUNG.prefix + key)) {
            return json.optInt(DeviceVendor.SAMSUNG.prefix + key, defaultValue);
        }
        return json.optInt(key, defaultValue);
    }

    private static long getLongSetting(JSONObject json, String key, long defaultValue) {
        boolean isSamsung = isSamsung();
        // Same Samsung-first lookup, for long values.
        if (isSamsung && json.has(DeviceVendor.SAMSUNG.prefix + key)) {
            return json.optLong(DeviceVendor.SAMSUNG.prefix + key, defaultValue);
        }
        return json.optLong(key, defaultValue);
    }

}
