package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.torritro.allefolders.R;
import com.torritro.folderfan.common.analytics.AnalyticsSetup;
import com.torritro.folderfan.common.analytics.CyrifenGdprSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The GDPR consent dialog. AppProviders gives CyrifenGdprSetup to the other brand only (this build's
 * brand gets CyrifenSetup, which consents by itself), so the home's calls are made here on that setup. The SDK keeps
 * its answer for the process, so this class answers once: no, the answer that is sent at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkGdprConsentTest extends SdkJobTest {
    private final AnalyticsSetup setup = new CyrifenGdprSetup();

    private AlertDialog askOnStart() {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        setup.configure(home);
        setup.requestGdprConsent(home);
        return awaitDialog("Your privacy");
    }

    @Test
    public void refusedConsentIsStoredAndSentTrackingStaysOffAndTheNextStartAsksNothing() throws Exception {
        AlertDialog consent = askOnStart();
        consent.findViewById(R.id.button_negative).performClick();

        String adId = AdvertisingManager.getAdvertisingId();
        await(() -> sdk.consents.containsKey(adId) && sdk.consents.get(adId).containsKey("gdpr"));
        assertState(adId, sdk, "gdpr", 0);
        assertEquals(1, storedConsent().getConsentRefuseCount());
        assertFalse(SdkLocationManager.getInstance().isRunning());

        // the next start the same day asks nothing
        setup.requestGdprConsent(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        settle();
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
    }
}
