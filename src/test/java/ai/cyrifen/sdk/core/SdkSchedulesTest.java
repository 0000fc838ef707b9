package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkSchedulesTest extends SdkJobTest {

    @Test
    public void notificationTextsComeFromTheNightlySlotOnAndTheRestartJobRestartsTracking() throws Exception {
        startTrackingWithLocationAllowed();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);

        // the device's sync slot is a time between 03:00 and 06:00 UTC
        long slot = KeyValueStorage.open(app, "cyrifen_multi_process_storage").getLong("cyrifen_geofences_notifications_sync_millis", -1);
        assertTrue(String.valueOf(slot), slot >= 3 * 3600000L && slot < 6 * 3600000L);
        // at the slot, the daily fetch of the notification texts is planned, and it fetches them
        await(() -> sdk.notificationDownloads == 1);   // the texts' first load, as tracking started
        int downloads = sdk.notificationDownloads;
        await(() -> enqueued("cyrifen_sync_settings_work") != null);
        driver.setInitialDelayMet(enqueued("cyrifen_sync_settings_work").getId());
        await(() -> enqueued("cyrifen_geofences_notifications_settings_work") != null);
        WorkInfo daily = enqueued("cyrifen_geofences_notifications_settings_work");
        driver.setAllConstraintsMet(daily.getId());
        await(() -> sdk.notificationDownloads > downloads);

        // tracking stopped (the process died, say): the periodic restart job starts it again
        SdkLocationManager.getInstance().stop(app);
        WorkInfo restart = enqueued("cyrifen_restart_tracking");
        driver.setAllConstraintsMet(restart.getId());
        await(SdkLocationManager.getInstance()::isRunning);
    }
}
