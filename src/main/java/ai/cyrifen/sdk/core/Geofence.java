/*
 * Holds one geofence, a centre in latitude and longitude with a radius in metres, an optional grid
 * of polygon coordinates and a pipe-separated list of NIDs, and answers whether a location lies
 * within the radius. toJson and fromJson round-trip every field, including createdAt, and each key
 * that is absent leaves its field at the default. containsLocation measures the distance through
 * GeoDistance, and the result is written to CyrifenLogger under the GEOFENCE tag.
 */
package ai.cyrifen.sdk.core;

import android.location.Location;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A circular area given by a centre and a radius in metres, with an optional polygon. Gson reads
 * the short keys from the annotations, while toJson and fromJson use the
 * "CyrifenGeofence."-prefixed keys, so the two formats are not interchangeable.
 */
public class Geofence implements JsonSerializable {

    private static final String logTag = "CyrifenGeofence";

    @SerializedName("id")
    private String id;

    @SerializedName("lat")
    private Double latitude;

    @SerializedName("lng")
    private Double longitude;

    @SerializedName("nids")
    private String nids;

    @SerializedName("polygon")
    private Double[][] polygon;

    @SerializedName("radius")
    private int radius = 0;

    /**
     * Transient, so Gson skips it; only toJson and fromJson carry it, as milliseconds since the
     * epoch.
     */
    private transient Date createdAt;

    public Geofence() {}

    /**
     * Returns null for a null or empty string and throws JSONException for malformed JSON or a key
     * holding the wrong type. Each absent key leaves the field at its default, so a missing radius
     * reads as 0 and a missing latitude as null.
     */
    public static Geofence fromJson(String jsonString) throws JSONException {
        if(jsonString == null || jsonString.isEmpty()) return null;

        JSONObject json = new JSONObject(jsonString);

        Geofence gf = new Geofence();
        gf.id = json.has("CyrifenGeofence.id") ? json.getString("CyrifenGeofence.id") : gf.id;
        gf.latitude = json.has("CyrifenGeofence.latitude") ? json.getDouble("CyrifenGeofence.latitude") : gf.latitude;
        gf.longitude = json.has("CyrifenGeofence.longitude") ? json.getDouble("CyrifenGeofence.longitude") : gf.longitude;
        gf.nids = json.has("CyrifenGeofence.nids") ? json.getString("CyrifenGeofence.nids") : gf.nids;
        gf.polygon = json.has("CyrifenGeofence.polygon") ? parsePolygon(json.getJSONArray("CyrifenGeofence.polygon")) : gf.polygon;
        gf.radius = json.has("CyrifenGeofence.radius") ? json.getInt("CyrifenGeofence.radius") : gf.radius;
        // Both an absent key and a JSON null leave createdAt null instead of reaching getLong.
        gf.createdAt = json.has("CyrifenGeofence.createdAt") && !json.isNull("CyrifenGeofence.createdAt") ? new Date(json.getLong("CyrifenGeofence.createdAt")) : gf.createdAt;

        return gf;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("CyrifenGeofence.id", this.id);
            json.put("CyrifenGeofence.latitude", this.latitude);
            json.put("CyrifenGeofence.longitude", this.longitude);
            json.put("CyrifenGeofence.nids", this.nids);
            json.put("CyrifenGeofence.polygon", polygonToJson(this.polygon));
            json.put("CyrifenGeofence.radius", this.radius);
            // org.json drops a key whose value is null, so null fields, including a null polygon,
            // are left out and fromJson then keeps its defaults for them.
            json.put("CyrifenGeofence.createdAt", this.createdAt == null ? null : this.createdAt.getTime());
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", logTag + ".getJson(): " + e.getMessage());
            e.printStackTrace();
        }

        return json;
    }

    /** Converts the pipe-separated string of NIDs into an array of longs */
    public Long[] getNidsAsLongs() {
        // Example: "12|x|34" gives [12, 34], and the entry that is not a number is dropped; a null
        // or empty string gives an empty array, never null.
        if(TextUtils.isEmpty(nids)){
            return new Long[0];
        }
        String[] paramList = nids.split("\\|");

        ArrayList<Long> longs = new ArrayList<>();
        for (String aParamList : paramList) {
            try {
                long value = Long.parseLong(aParamList);
                longs.add(value);
            } catch (NumberFormatException e) {
                // Skip entries that are not numbers
            }
        }

        return longs.toArray(new Long[0]);
    }

    public String getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getNids() {
        return nids;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public String describe(){
        return "[ " + latitude + ", " + longitude + " , r = " + radius + "m]";
    }

    public Geofence(String id, Double latitude, Double longitude, String nids, Double[][] polygon, int radius) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.nids = nids;
        this.polygon = polygon;
        this.radius = radius;
    }

    /** Sets the creation timestamp of this Geofence to the given date */
    public void setCreatedAt(Date time){
        this.createdAt = time;
    }

    /**
     * Returns null for a null polygon, which makes toJson omit the key; otherwise the rows are
     * written in order as nested arrays.
     */
    private static JSONArray polygonToJson(Double[][] polygon){
        if(polygon == null) return null;

        JSONArray firstLevel = new JSONArray();
        for(int i = 0; i < polygon.length; i++){
            JSONArray secondLevel = new JSONArray();
            for(int j = 0; j < polygon[i].length; j++){
                secondLevel.put(polygon[i][j]);
            }
            firstLevel.put(secondLevel);
        }

        return firstLevel;
    }

    /**
     * The column count comes from the first row, so a shorter later row leaves its trailing cells
     * null and an empty row stays all null: [[1,2],[3]] becomes {{1.0,2.0},{3.0,null}}. An empty
     * outer array, an empty first row or a JSON error all yield null, and the error is logged.
     */
    private static Double[][] parsePolygon(JSONArray json){
        if(json == null) return null;

        int rows = json.length();
        if(rows == 0) return null;

        JSONArray sizeElement;
        try {
            sizeElement = json.getJSONArray(0);
            if(sizeElement == null) return null;

            int columns = sizeElement.length();
            if(columns == 0) return null;

            Double[][] polygon = new Double[rows][columns];
            for(int i = 0; i < rows; i++){
                JSONArray column = json.getJSONArray(i);
                if(column == null || column.length() == 0){
                    continue;
                }
                for(int j = 0; j < column.length(); j++){
                    polygon[i][j] = column.getDouble(j);
                }
            }

            return polygon;
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", logTag + ".fromJson(): " + e.getMessage());
        }

        return null;
    }

    /**
     * @return true if the given location's distance from the center of the geofence is less than or equal to its radius
     */
    public boolean containsLocation(Location location){
        // GeoDistance.distanceMeters takes longitude before latitude for both points. The test is
        // inclusive: with radius 100, a distance of exactly 100.0 counts as inside. The location
        // and the centre coordinates must be non-null.
        double distance = GeoDistance.distanceMeters(this.longitude, this.latitude, location.getLongitude(), location.getLatitude());
        boolean isInside = distance <= (double) radius;

        String log = "Checking if geofence " + id + " [ " + latitude + " | " + longitude + " ; r = " + radius + "] contains location [ " + location.getLatitude() + " | " + location.getLongitude() + " ] => " + (isInside ? "YES" : "NO") + " (distance = " + distance + " )";
        CyrifenLogger.log("GEOFENCE", log);

        return isInside;
    }

}
