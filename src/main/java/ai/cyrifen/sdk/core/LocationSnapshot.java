/*
 * Holds one location fix copied from an Android Location, with its time cut from milliseconds to
 * whole seconds. toJson and fromJson round-trip only latitude, longitude, horizontal accuracy and
 * timestamp. Speed, course and altitude therefore come back as zero after a round trip. fromJson
 * fills the snapshot through the protected setters on an object built by the no-argument
 * constructor.
 */
package ai.cyrifen.sdk.core;

import android.location.Location;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSnapshot {

    private double latitude;
    private double longitude;
    /**
     * Horizontal accuracy of the location, in meters (m).
     */
    private float horizontalAccuracy;
    /**
     * Location creation Timestamp, in UNIX seconds
     */
    private long timestampSecs;
    /**
     * Speed measured in meters per second
     */
    private float speed;
    /**
     * Course measured in degrees relative to true north
     */
    private float course;
    private double altitude;

    /**
     * You should use {@link LocationSnapshot#LocationSnapshot(Location location)}
     */
    LocationSnapshot() {
    }

    double getAltitude() {
        return altitude;
    }

    float getCourse() {
        return course;
    }

    /**
     * Widens the stored float, so a value such as 5.3f reads back as about 5.300000190734863.
     */
    public double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    float getSpeed() {
        return speed;
    }

    long getTimestampSecs() {
        return timestampSecs;
    }

    @Override
    public String toString() {
        return "Location{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", horizontalAccuracy=" + horizontalAccuracy +
                ", timeStampSecs=" + timestampSecs +
                ", speed=" + speed +
                ", course=" + course +
                ", altitude=" + altitude +
                '}';
    }

    /**
     * location must not be null. The bearing is stored as course.
     */
    LocationSnapshot(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.horizontalAccuracy = location.getAccuracy();
        // TimeUnit truncates, so a time of 1500 ms becomes 1 second.
        this.timestampSecs = TimeUnit.MILLISECONDS.toSeconds(location.getTime());
        this.speed = location.getSpeed();
        this.course = location.getBearing();
        this.altitude = location.getAltitude();
    }

    /**
     * The fields GeofenceManager keeps of its last location; fromJson reads them back.
     */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", latitude).put("longitude", longitude).put("horizontal_accuracy", horizontalAccuracy).put("timestamp_secs", timestampSecs);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "LocationSnapshot.toJson(): " + e.getMessage());
        }
        return json;
    }

    /**
     * @return null when json is null or unreadable.
     */
    static LocationSnapshot fromJson(String json) {
        if (json == null) return null;
        try {
            JSONObject object = new JSONObject(json);
            LocationSnapshot snapshot = new LocationSnapshot();
            snapshot.setLatitude(object.getDouble("latitude"));
            snapshot.setLongitude(object.getDouble("longitude"));
            snapshot.setHorizontalAccuracy((float) object.getDouble("horizontal_accuracy"));
            snapshot.setTimestampSecs(object.getLong("timestamp_secs"));
            return snapshot;
        } catch (JSONException e) {
            return null;
        }
    }

    protected void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    protected void setHorizontalAccuracy(float horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    protected void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    protected void setCourse(float course) {
        this.course = course;
    }

    protected void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    protected void setSpeed(float speed) {
        this.speed = speed;
    }

    protected void setTimestampSecs(long timestampSecs) {
        this.timestampSecs = timestampSecs;
    }
}
