package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.WorkManager;

import app.core.model.PermissionType;

import com.torritro.folderfan.common.analytics.AnalyticsSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkStartStopTest extends SdkJobTest {

    /** The app's own setup; the user allowed location earlier, so no dialog comes. */
    @Test
    public void startsTrackingWithItsJobsStopsAndAnswersConsentQueries() throws Exception {
        AnalyticsSetup setup = appSetup();
        AppCompatActivity home = startTrackingWithLocationAllowed(setup);

        // the app's consent and the ad id came first, then the user was sent, then the jobs
        String adId = AdvertisingManager.getAdvertisingId();
        await(() -> sdk.consumers.containsKey(adId) && sdk.consents.containsKey(adId) && sdk.consents.get(adId).containsKey("gdpr"));
        assertState(adId, sdk, "gdpr", 1);
        for (String tag : new String[] {"cyrifen_dispatch_work", "cyrifen_restart_tracking", "cyrifen_sync_settings_work"}) {
            await(() -> enqueued(tag) != null);
        }
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("cyrifen_settings_work").get().isEmpty());
        await(() -> GeofenceStorage.getStoredGeofenceCount() == 3);
        assertNotNull(PlayServicesShadows.transitionsIntent);
        LocationDataStore locations = new LocationDataStore(DatabaseHelper.getDatabase(app));
        fix(51.2194, 4.4025);
        await(() -> locations.getLatest() != null);

        SdkLocationManager.getInstance().stop(app);
        assertFalse(SdkLocationManager.getInstance().isRunning());
        await(() -> enqueued("cyrifen_dispatch_work") == null);
        assertNull(PlayServicesShadows.transitionsIntent);
        fix(51.2200, 4.4030);
        settle();
        assertEquals(51.2194, locations.getLatest().getLocation().getLatitude(), 1e-6);

        // consent state: nothing missing; cleared, it is asked for again; the app gives it again
        assertFalse(ConsentManager.needsConsent(app));
        assertEquals(0, ConsentManager.getMissingConsentTypes().length);
        assertFalse(ConsentManager.hasUnapprovedConsents());
        ConsentManager.clearGdprConsent();
        assertArrayEquals(new PermissionType[] {PermissionType.TRACKING}, ConsentManager.getUnapprovedConsentTypes());
        assertTrue(ConsentManager.needsConsent(app));
        setup.requestGdprConsent(home);
        await(SdkLocationManager.getInstance()::isRunning);
        assertFalse(ConsentManager.hasUnapprovedConsents());
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }
}
