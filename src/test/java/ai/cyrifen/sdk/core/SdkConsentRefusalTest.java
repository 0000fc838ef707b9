package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkConsentRefusalTest extends SdkJobTest {

    @Test
    public void refusedLocationIsKeptAndSentAndANewAdIdClearsTheAnswers() throws Exception {
        answerLocationRequest(home(), false);

        String adId = AdvertisingManager.getAdvertisingId();
        assertTrue(AdvertisingManager.isAdvertisingIdValid());
        await(() -> sdk.consents.containsKey(adId) && sdk.consents.get(adId).containsKey("inapp_permission"));
        assertState(adId, sdk, "inapp_permission", 0);
        assertEquals(1, sdk.consents.get(adId).get("inapp_permission").get("refuse_count").getAsInt());
        assertEquals(1, storedConsent().getPermissionRefuseCount());
        assertFalse(SdkLocationManager.getInstance().isRunning());

        // the user resets the advertising id (Play services gives a new one): at the next start what
        // was answered under the old id is cleared, and the user is sent under the new one
        String newId = "5f1c2a9e-7d3b-4c61-9a0e-2b8f6d4c1e70";
        app.getSharedPreferences("advertising_id_client", 0).edit().putString("id", newId).commit();
        home();
        await(() -> sdk.consumers.containsKey(newId) && sdk.consents.containsKey(newId));
        assertEquals(newId, AdvertisingManager.getAdvertisingId());
        assertEquals(0, storedConsent().getPermissionRefuseCount());
    }
}
