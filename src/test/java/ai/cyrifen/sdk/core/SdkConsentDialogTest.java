package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;

import app.core.model.ConsentStatus;

import com.torritro.folderfan.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkConsentDialogTest extends SdkJobTest {

    /** This build's setup gives the app's consent itself and asks for location: the rationale, then the system's request. */
    @Test
    public void theHomeAsksForLocationAndTheGrantStartsTrackingAndIsNotAskedAgain() throws Exception {
        MainActivity home = home();
        answerLocationRequest(home, true);

        await(SdkLocationManager.getInstance()::isRunning);
        String adId = AdvertisingManager.getAdvertisingId();
        assertState(adId, sdk, "gdpr", 1);
        assertState(adId, sdk, "inapp_permission", 1);
        assertEquals(ConsentStatus.ACCEPTED, storedConsent().getPermissionState());

        // the next start of the home asks nothing
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        home();
        settle();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());

        // the location permission's answer can be reset, to be asked again
        ConsentManager.clearLocationPermission();
        assertEquals(ConsentStatus.UNKNOWN, storedConsent().getPermissionState());
    }
}
