package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import app.core.model.ConsentStatus;
import app.core.model.PermissionType;

import com.torritro.allefolders.R;
import com.torritro.folderfan.common.analytics.AnalyticsSetup;
import com.torritro.folderfan.common.analytics.CyrifenGdprSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkConsentDialogTest extends SdkJobTest {

    /** The setup with the GDPR consent (the one AppProviders gives the other brand). */
    @Test
    public void acceptedConsentThenGrantedLocationStartTrackingAndAreNotAskedAgain() throws Exception {
        AnalyticsSetup setup = new CyrifenGdprSetup();
        AppCompatActivity home = startScreen();
        setup.configure(home);
        setup.requestGdprConsent(home);

        AlertDialog consent = awaitDialog("Your privacy");
        consent.findViewById(R.id.button_positive).performClick();
        assertEquals(ConsentStatus.ACCEPTED, ConsentManager.getConsentState(PermissionType.TRACKING));

        // the rationale, then the system's request
        awaitDialog("Offers near you").findViewById(R.id.button_positive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(20001, request.requestCode);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        setup.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, home);

        await(SdkLocationManager.getInstance()::isRunning);
        String adId = AdvertisingManager.getAdvertisingId();
        assertState(adId, sdk, "gdpr", 1);
        assertState(adId, sdk, "inapp_permission", 1);
        assertEquals(ConsentStatus.ACCEPTED, storedConsent().getPermissionState());

        // the next start of the home screen asks nothing
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        AppCompatActivity again = startScreen();
        setup.configure(again);
        setup.requestGdprConsent(again);
        settle();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());

        // the location permission's answer can be reset, to be asked again
        ConsentManager.clearLocationPermission();
        assertEquals(ConsentStatus.UNKNOWN, storedConsent().getPermissionState());
    }
}
