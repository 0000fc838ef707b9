package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GeofenceSelectorTest {

    @Test
    public void withMoreThanAHundredGeofencesMonitorsThoseAroundTheLocation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Geofence> geofences = new ArrayList<>();
        // 30 geofences within about 600 m of Ghent's centre, 120 about 50 km away.
        for (int i = 0; i < 30; i++) geofences.add(new Geofence("near" + i, 51.05 + i * 0.0002, 3.72 + i * 0.0002, "1", null, 100));
        for (int i = 0; i < 120; i++) geofences.add(new Geofence("far" + i, 51.5 + i * 0.001, 3.72, "2", null, 100));
        GeofenceStorage.init(context);
        GeofenceStorage.storeServerGeofences2(geofences);
        GeofenceSelector.initialise(context);

        Location location = new Location("gps");
        location.setLatitude(51.05);
        location.setLongitude(3.72);
        CountDownLatch done = new CountDownLatch(1);
        GeofenceSelector.update2(location, success -> done.countDown());
        assertTrue(done.await(10, TimeUnit.SECONDS));

        List<Geofence> monitored = GeofenceStorage.getMonitoredGeofences2();
        assertEquals(30, monitored.size());
        for (Geofence geofence : monitored) assertTrue(geofence.getId().startsWith("near"));
        // the meta geofence spans the selection: inside it, the selection need not change
        location.setLatitude(51.052);
        location.setLongitude(3.722);
        assertTrue(GeofenceStorage.getMetaGeofence2().containsLocation(location));
        location.setLatitude(51.06);
        assertFalse(GeofenceStorage.getMetaGeofence2().containsLocation(location));
    }
}
