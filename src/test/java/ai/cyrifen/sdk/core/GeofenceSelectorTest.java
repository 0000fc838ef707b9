package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeofenceSelectorTest extends SdkJobTest {

    @Test
    public void withMoreThanAHundredGeofencesMonitorsThoseAroundTheFix() throws Exception {
        // beside the server's own: 30 geofences within about 600 m of Ghent's centre, 120 about 50 km away
        for (int i = 0; i < 30; i++) sdk.geofences.add(geofence("near" + i, 51.05 + i * 0.0002, 3.72 + i * 0.0002));
        for (int i = 0; i < 120; i++) sdk.geofences.add(geofence("far" + i, 51.5 + i * 0.001, 3.72));
        startTrackingWithLocationAllowed();
        await(() -> GeofenceStorage.getStoredGeofenceCount() == 153);

        fix(51.05, 3.72, System.currentTimeMillis());
        // the selection stores the meta geofence, then the monitored ones
        await(() -> GeofenceStorage.getMetaGeofence() != null && GeofenceStorage.getMonitoredGeofences() != null);
        List<Geofence> monitored = GeofenceStorage.getMonitoredGeofences();
        assertEquals(30, monitored.stream().filter(geofence -> geofence.getId().startsWith("near")).count());
        assertTrue(monitored.stream().noneMatch(geofence -> geofence.getId().startsWith("far")));
        // the meta geofence spans the selection: inside it, the selection need not change
        Location location = new Location("gps");
        location.setLatitude(51.052);
        location.setLongitude(3.722);
        assertTrue(GeofenceStorage.getMetaGeofence().containsLocation(location));
        location.setLatitude(51.06);
        assertFalse(GeofenceStorage.getMetaGeofence().containsLocation(location));

        // two hours later at a far geofence, outside the meta geofence: a new selection, which is monitored from then on
        fix(51.5, 3.72, System.currentTimeMillis() + 2 * 60 * 60 * 1000);
        await(() -> GeofenceStorage.getMonitoredGeofences().stream().anyMatch(geofence -> geofence.getId().equals("far0")));
    }

    private static JsonObject geofence(String id, double latitude, double longitude) {
        JsonObject geofence = new JsonObject();
        geofence.addProperty("id", id);
        geofence.addProperty("lat", latitude);
        geofence.addProperty("lng", longitude);
        geofence.addProperty("nids", "101");
        geofence.addProperty("radius", 100);
        return geofence;
    }
}
