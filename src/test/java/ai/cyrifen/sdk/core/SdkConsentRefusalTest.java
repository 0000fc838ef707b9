package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.torritro.allefolders.R;
import com.torritro.folderfan.common.analytics.AnalyticsSetup;
import com.torritro.folderfan.common.analytics.CyrifenGdprSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkConsentRefusalTest extends SdkJobTest {

    @Test
    public void refusalIsKeptSentAndNotAskedAgainUntilTheAdIdChanges() throws Exception {
        AnalyticsSetup setup = new CyrifenGdprSetup();
        AppCompatActivity home = startScreen();
        setup.configure(home);
        setup.requestGdprConsent(home);

        AlertDialog consent = awaitDialog("Your privacy");
        assertEquals("No thanks", text(consent, R.id.button_negative));
        consent.findViewById(R.id.button_negative).performClick();

        String adId = AdvertisingManager.getAdvertisingId();
        assertTrue(AdvertisingManager.isAdvertisingIdValid());
        await(() -> sdk.consents.containsKey(adId) && sdk.consents.get(adId).containsKey("gdpr"));
        assertState(adId, sdk, "gdpr", 0);
        assertEquals(1, sdk.consents.get(adId).get("gdpr").get("refuse_count").getAsInt());
        assertEquals(1, storedConsent().getConsentRefuseCount());
        assertFalse(SdkLocationManager.getInstance().isRunning());

        // the next start the same day asks nothing
        setup.requestGdprConsent(startScreen());
        settle();
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());

        // the user resets the advertising id (Play services gives a new one): what was answered
        // under the old id is cleared, and the user is sent under the new one
        String newId = "5f1c2a9e-7d3b-4c61-9a0e-2b8f6d4c1e70";
        app.getSharedPreferences("advertising_id_client", 0).edit().putString("id", newId).commit();
        setup.requestGdprConsent(startScreen());
        await(() -> sdk.consumers.containsKey(newId) && sdk.consents.containsKey(newId));
        assertEquals(newId, AdvertisingManager.getAdvertisingId());
        assertEquals(0, storedConsent().getConsentRefuseCount());
    }
}
