package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.util.RealmManager;

import com.torritro.folderfan.common.analytics.AnalyticsSetup;

import io.realm.Realm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInteractionLogTest extends SdkJobTest {

    @Test
    public void interactionsGoUpAtMostEveryFiveMinutesAndTheLogAndStoreAreFiles() throws Exception {
        app.getSharedPreferences("com.openlocate.android", 0).edit().putBoolean("cyrifen_logging_enabled", true).commit();
        AnalyticsSetup setup = startTrackingWithLocationAllowed().cyrifenWrapper;

        setup.trackInteraction("home", "spring", "folder_open");
        // tracked while that batch is on its way: kept for the next batch
        setup.trackInteraction("home", "winter", "folder_open");
        await(() -> sdk.interactions.stream().anyMatch(i -> i.get("campaign").getAsString().equals("spring")));
        settle();
        assertEquals(1, stored());
        // less than five minutes after that upload: kept for the next batch
        setup.trackInteraction("home", "summer", "folder_open");
        settle();
        assertFalse(sdk.interactions.stream().anyMatch(i -> i.get("campaign").getAsString().matches("winter|summer")));
        assertEquals(2, stored());

        // logging on: the SDK's steps are in its log file
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "cyrifen_debug_log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("NETWORK - REQUEST - Calling POST consent"));
        // the key-value store is its file: another process's view of it reads the same ad id
        assertTrue(KeyValueStorage.open(app, "cyrifen_multi_process_storage").getString("cyrifen_advertising_info", "")
                .contains(AdvertisingManager.getAdvertisingId()));
    }

    private static long stored() {
        Realm realm = RealmManager.openRealm();
        try {
            return realm.where(TouchpointEvent.class).count();
        } finally {
            realm.close();
        }
    }
}
