package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.core.model.ConsentStatus;
import app.core.model.PermissionType;
import app.core.util.SdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {

    @Test
    public void acceptedConsentIsStoredAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConsentManager.initialise(context);
        ConsentEntry model = ConsentEntry.fromJson(new JSONObject(
                "{\"id\":2,\"type\":\"gdpr\",\"title\":\"Privacy\",\"message\":\"May we?\"}"), false);
        SdkConfig.setConsentJson(new JSONArray().put(model.getSummary().toString()).toString());

        AtomicBoolean changed = new AtomicBoolean();
        ConsentManager.updateConsent(null, PermissionType.TRACKING, ConsentStatus.ACCEPTED, changed::set);

        assertTrue(changed.get());
        assertEquals(ConsentStatus.ACCEPTED, ConsentManager.getConsentState(PermissionType.TRACKING));
        String kept = context.getSharedPreferences("cyrifen_settings", Context.MODE_PRIVATE).getString("state.consentJson", "");
        ConsentEntry reread = ConsentEntry.fromJsonString(new JSONArray(kept).getString(0));
        assertEquals(ConsentStatus.ACCEPTED, reread.getConsentState());
        assertEquals("Privacy", reread.getTitle());
    }
}
