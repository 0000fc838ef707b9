package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.torritro.allefolders.R;
import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.activities.MainActivity;
import com.torritro.folderfan.start.Host;

import app.core.util.SdkConfig;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.SdkBackend;

/**
 * The SDK's jobs from the program's start: the home (MainActivity, as a returning user starts it)
 * configures the AnalyticsSetup that the app's provider hands out for this build and asks for
 * consent in onCreate, with the stub server behind the SDK and the Play services app played by
 * {@link PlayServicesShadows}. One test per class: the SDK keeps process-wide state, as in an app
 * process.
 */
@Config(shadows = {PlayServicesShadows.Availability.class, PlayServicesShadows.FusedLocation.class, PlayServicesShadows.Activities.class},
        instrumentedPackages = {PlayServicesShadows.AVAILABILITY, PlayServicesShadows.LOCATION, PlayServicesShadows.ACTIVITIES})
public abstract class SdkJobTest extends StubServerTest {
    protected static final String[] LOCATION = {Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    protected Application app;
    protected SdkBackend sdk;

    @BeforeClass
    public static void pointSdkAtServer() {
        System.setProperty("cyrifen.server", server.url());
        System.setProperty("cyrifen.tracking", server.url());
    }

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        sdk = server.sdk;
        // workers run off the main thread, which the test keeps for the SDK's callbacks
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
    }

    /** The home as a returning user's start opens it; its onCreate configures the SDK and asks for consent. */
    protected MainActivity home() throws ClassNotFoundException {
        return Host.home("NEW_BROCHURES");
    }

    /** The user already allowed location (e.g. on the map screen): the home starts tracking without asking. */
    protected MainActivity startTrackingWithLocationAllowed() throws ClassNotFoundException {
        shadowOf(app).grantPermissions(LOCATION);
        MainActivity home = home();
        await(SdkLocationManager.getInstance()::isRunning);
        return home;
    }

    /** The user goes on from the location rationale and answers the system's request (code 20001); the host hands the answer to the home. */
    protected void answerLocationRequest(MainActivity home, boolean granted) {
        awaitDialog("Offers near you").findViewById(R.id.button_positive).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(20001, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        if (granted) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** A fix from Android's location manager, which the fused location stand-in hands on. */
    protected void fix(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(time);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /** Waits for the dialog with this title, showing. */
    protected static AlertDialog awaitDialog(String title) {
        await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && title.equals(text(dialog, R.id.title));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Lets the SDK's network answers and callbacks come in for a while. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
    }

    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The enqueued (waiting) work with this tag, or null. */
    protected WorkInfo enqueued(String tag) {
        try {
            for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag(tag).get()) {
                if (info.getState() == WorkInfo.State.ENQUEUED) return info;
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The answer of this type that the server keeps for the device. */
    protected static void assertState(String adId, SdkBackend sdk, String type, int state) {
        assertEquals(state, sdk.consents.get(adId).get(type).get("state").getAsInt());
    }

    /** The consent as the SDK keeps it. */
    protected static ConsentEntry storedConsent() throws JSONException {
        return ConsentEntry.fromJsonString(new JSONArray(SdkConfig.getConsentJson()).getString(0));
    }
}
