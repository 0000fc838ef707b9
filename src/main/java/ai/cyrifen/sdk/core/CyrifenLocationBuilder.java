package ai.cyrifen.sdk.core;

import android.location.Location;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Builds a LocationEvent from a fix (tracking) or from its stored JSON (database). The JSON that
 * toJson writes is what setLocation(String) reads back.
 */
class CyrifenLocationBuilder {

    private Date createdAt;
    private LocationSnapshot location;
    private AdvertisingIdClient.Info advertisingInfo;
    private InformationFields details;

    void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    void setLocation(Location location) {
        this.location = new LocationSnapshot(location);
    }

    void setAdvertisingInfo(AdvertisingIdClient.Info advertisingInfo) {
        this.advertisingInfo = advertisingInfo;
    }

    void setDetails(InformationFields details) {
        this.details = details;
    }

    /**
     * Malformed JSON is logged and leaves location and details unset.
     */
    void setLocation(String json) {
        try {
            JSONObject o = new JSONObject(json);
            location = new LocationSnapshot();
            location.setLatitude(o.getDouble("latitude"));
            location.setLongitude(o.getDouble("longitude"));
            location.setHorizontalAccuracy((float) o.optDouble("horizontal_accuracy", 0));
            location.setTimestampSecs(o.optLong("timestamp"));
            location.setSpeed((float) o.optDouble("speed", 0));
            location.setCourse((float) o.optDouble("course", 0));
            location.setAltitude(o.optDouble("altitude", 0));
            if (o.has("ad_id")) advertisingInfo = new AdvertisingIdClient.Info(o.getString("ad_id"), o.optBoolean("is_ad_opt_out"));
            JSONObject d = o.optJSONObject("details");
            if (d != null) {
                JSONObject activity = d.optJSONObject("user_activity");
                details = InformationFields.create(d.optString("manufacturer"), d.optString("model"), d.optString("is_charging"),
                        d.optString("os"), d.optString("carrier_name"), d.optString("wifi_ssid"), d.optString("wifi_bssid"),
                        d.optString("connection_type"), d.optString("location_provider", null), d.optString("location_context"),
                        activity == null ? new ActivityInfo2() : new ActivityInfo2(activity));
            }
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Could not read stored location: " + e.getMessage());
        }
    }

    LocationEvent build() {
        final Date timestamp = createdAt != null ? createdAt : new Date();
        final LocationSnapshot snapshot = location;
        final AdvertisingIdClient.Info info = advertisingInfo;
        final InformationFields sink = details;
        return new LocationEvent() {
            @Override
            public LocationSnapshot getLocation() {
                return snapshot;
            }

            @Override
            public Date getTimestamp() {
                return timestamp;
            }

            @Override
            public InformationFields getSink() {
                return sink;
            }

            @Override
            public JSONObject toJson() {
                JSONObject o = new JSONObject();
                try {
                    if (snapshot != null) {
                        o.put("latitude", snapshot.getLatitude());
                        o.put("longitude", snapshot.getLongitude());
                        o.put("horizontal_accuracy", snapshot.getHorizontalAccuracy());
                        o.put("timestamp", snapshot.getTimestampSecs());
                        o.put("speed", snapshot.getSpeed());
                        o.put("course", snapshot.getCourse());
                        o.put("altitude", snapshot.getAltitude());
                    }
                    if (info != null) {
                        o.put("ad_id", info.getId());
                        o.put("is_ad_opt_out", info.isLimitAdTrackingEnabled());
                    }
                    if (sink != null) {
                        JSONObject d = new JSONObject();
                        d.put("manufacturer", sink.getManufacturer());
                        d.put("model", sink.getModel());
                        d.put("is_charging", sink.isCharging());
                        d.put("os", sink.getOperatingSystem());
                        d.put("carrier_name", sink.getCarrierName());
                        d.put("wifi_ssid", sink.getWifiSsid());
                        d.put("wifi_bssid", sink.getWifiBssid());
                        d.put("connection_type", sink.getConnectionType());
                        if (sink.getLocationProvider() != null) d.put("location_provider", sink.getLocationProvider().getKey());
                        if (sink.getLocationContext() != null) d.put("location_context", sink.getLocationContext().getName());
                        if (sink.getUserActivity() != null) d.put("user_activity", sink.getUserActivity().toJson2());
                        o.put("details", d);
                    }
                } catch (JSONException e) {
                    CyrifenLogger.log("JSON_ERROR", "Could not write location: " + e.getMessage());
                }
                return o;
            }

            @Override
            public String toString() {
                return String.valueOf(snapshot);
            }
        };
    }
}
