package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkManager;

import app.core.model.PermissionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkStartStopTest extends SdkJobTest {

    /** The user allowed location earlier, so no dialog comes. */
    @Test
    public void startsTrackingWithItsJobsStopsAndAnswersConsentQueries() throws Exception {
        startTrackingWithLocationAllowed();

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
        fix(51.2194, 4.4025, System.currentTimeMillis());
        await(() -> locations.getLatest() != null);

        SdkLocationManager.getInstance().stop(app);
        assertFalse(SdkLocationManager.getInstance().isRunning());
        await(() -> enqueued("cyrifen_dispatch_work") == null);
        assertNull(PlayServicesShadows.transitionsIntent);
        fix(51.2200, 4.4030, System.currentTimeMillis());
        settle();
        assertEquals(51.2194, locations.getLatest().getLocation().getLatitude(), 1e-6);

        // consent state: nothing missing; cleared, it is asked for again; the home's next start gives it again
        assertFalse(ConsentManager.needsConsent(app));
        assertEquals(0, ConsentManager.getMissingConsentTypes().length);
        assertFalse(ConsentManager.hasUnapprovedConsents());
        ConsentManager.clearGdprConsent();
        assertArrayEquals(new PermissionType[] {PermissionType.TRACKING}, ConsentManager.getUnapprovedConsentTypes());
        assertTrue(ConsentManager.needsConsent(app));
        int statusChecks = sdk.geofenceStatusChecks;
        home();
        await(SdkLocationManager.getInstance()::isRunning);
        assertFalse(ConsentManager.hasUnapprovedConsents());
        // the restarted SDK asks the server about its geofences again
        await(() -> sdk.geofenceStatusChecks > statusChecks);
    }
}
