package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.WorkInfo;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkTrackingTest extends SdkJobTest {

    @Test
    public void fixesAreDispatchedAndGeofencesAreDownloadedOnlyWhenTheirChecksumChanges() throws Exception {
        startTrackingWithLocationAllowed();
        LocationDataStore locations = new LocationDataStore(DatabaseHelper.getDatabase(app));
        fix(51.2194, 4.4025, System.currentTimeMillis());
        await(() -> locations.getLatest() != null && enqueued("cyrifen_dispatch_work") != null);

        // the dispatch job sends the kept fixes to the tracking endpoints
        WorkInfo work = enqueued("cyrifen_dispatch_work");
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        driver.setAllConstraintsMet(work.getId());
        driver.setPeriodDelayMet(work.getId());
        await(() -> sdk.locations.stream().anyMatch(l -> l.toString().contains("51.2194")));

        // the start's sync stored the geofences; once their checksum is known, nothing is downloaded again
        await(() -> GeofenceStorage.getStoredGeofenceCount() == 3);
        sync();
        int downloads = sdk.geofenceDownloads;
        sync();
        assertEquals(downloads, sdk.geofenceDownloads);

        // the server's set changes, and the connection drops before the download: the old
        // checksum is kept, so the next sync downloads
        sdk.geofences.remove(2);
        int checks = sdk.geofenceStatusChecks;
        AtomicBoolean done = new AtomicBoolean();
        GeofenceManager2.syncGeofences(app, success -> done.set(true), true);
        while (sdk.geofenceStatusChecks == checks) Thread.sleep(10);
        Thread.sleep(300);                     // its answer waits for the main thread
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        await(done::get);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertEquals(downloads, sdk.geofenceDownloads);

        sync();
        assertEquals(downloads + 1, sdk.geofenceDownloads);
        assertEquals(2, GeofenceStorage.getStoredGeofenceCount());
    }

    private void sync() {
        AtomicBoolean done = new AtomicBoolean();
        GeofenceManager2.syncGeofences(app, success -> done.set(true), true);
        await(done::get);
    }
}
