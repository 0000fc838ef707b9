package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.core.model.ConsentStatus;
import app.core.model.PermissionType;
import app.core.util.RealmManager;
import app.core.util.SdkConfig;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SdkBackend;

@RunWith(RobolectricTestRunner.class)
public class SdkTrackingTest {

    private static HttpServer http;
    private static SdkBackend backend;
    private Context context;

    @BeforeClass
    public static void startBackend() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend = new SdkBackend();
        backend.register(http);
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("cyrifen.server", url);
        System.setProperty("cyrifen.tracking", url);
    }

    @AfterClass
    public static void stopBackend() {
        http.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        ConsentManager.initialise(context);
        ConsentEntry model = ConsentEntry.fromJson(new JSONObject(
                "{\"id\":2,\"type\":\"gdpr\",\"title\":\"Privacy\",\"message\":\"May we?\"}"), false);
        SdkConfig.setConsentJson(new JSONArray().put(model.getSummary().toString()).toString());
        ConsentManager.updateConsent(null, PermissionType.TRACKING, ConsentStatus.ACCEPTED, accepted -> { });
        AdvertisingManager.initialize(context);
        AtomicBoolean fetched = new AtomicBoolean();
        AdvertisingManager.start(context, fetched::set);
        await(fetched::get);
    }

    @Test
    public void locationAfterConsentIsStoredAndUploaded() throws Exception {
        SdkLocationManager.getInstance().onLocationChanged(context, location(51.2194, 4.4025, System.currentTimeMillis()), TrackingContext.REGULAR, false);
        assertEquals(51.2194, new LocationDataStore(DatabaseHelper.getDatabase(context)).getLatest().getLocation().getLatitude(), 1e-6);

        ServiceInitializer.start(context);
        await(() -> !ServiceInitializer.getSettings().getEndpoints().isEmpty());
        // ServiceInitializer keeps them in the storage of the context it first saw, which in an
        // earlier test of this process is another files folder: put them where this context reads.
        KeyValueStorage.open(context, "cyrifen_multi_process_storage")
                .putString("endpoints", UrlRequest.toJsonString(ServiceInitializer.getSettings().getEndpoints())).flush();
        DispatchScheduler dispatcher = new DispatchScheduler();
        dispatcher.initialize(context);
        dispatcher.handleMessage(null);
        WorkInfo work = WorkManager.getInstance(context).getWorkInfosByTag("cyrifen_dispatch_work").get().get(0);
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(context);
        driver.setAllConstraintsMet(work.getId());
        driver.setPeriodDelayMet(work.getId());

        await(() -> backend.locations.stream().anyMatch(l -> l.toString().contains("51.2194")));
    }

    @Test
    public void geofencesAreReplacedOnlyWhenTheChecksumChanges() throws Exception {
        GeofenceManager2.init(context);
        sync();                                    // nothing stored: downloads
        sync();                                    // checksum unknown yet: the server says changed
        int downloads = backend.geofenceDownloads;
        sync();                                    // same checksum: nothing downloaded
        assertEquals(downloads, backend.geofenceDownloads);
        assertEquals(3, GeofenceStorage.getStoredGeofenceCount());

        JsonObject removed = backend.geofences.remove(2).getAsJsonObject();
        try {
            sync();
            assertEquals(downloads + 1, backend.geofenceDownloads);
            assertEquals(2, GeofenceStorage.getStoredGeofenceCount());
        } finally {
            backend.geofences.add(removed);
        }
    }

    @Test
    public void aDownloadThatFailsKeepsTheOldChecksumSoTheNextSyncDownloads() throws Exception {
        GeofenceManager2.init(context);
        sync();
        sync();                                    // stored, with the server's checksum
        int downloads = backend.geofenceDownloads;
        JsonObject removed = backend.geofences.remove(2).getAsJsonObject();
        try {
            // the server says "changed", then the connection drops before the download
            int checks = backend.geofenceStatusChecks;
            AtomicBoolean done = new AtomicBoolean();
            GeofenceManager2.syncGeofences(context, success -> done.set(true), true);
            while (backend.geofenceStatusChecks == checks) Thread.sleep(10);
            Thread.sleep(300);                     // its answer waits for the main thread
            ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            await(done::get);
            shadowOf(connectivity).setActiveNetworkInfo(network);
            assertEquals(downloads, backend.geofenceDownloads);

            sync();
            assertEquals(downloads + 1, backend.geofenceDownloads);
            assertEquals(2, GeofenceStorage.getStoredGeofenceCount());
        } finally {
            backend.geofences.add(removed);
        }
    }

    @Test
    public void enteringAGeofencePostsItsNotificationOnceWithinItsFrequency() throws Exception {
        GeofenceManager.initialise(context);
        sync();
        GeofenceNotificationManager.start();
        await(() -> GeofenceNotificationManager.getNotificationsByIds(new Long[] {103L}).size() == 1);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        long now = System.currentTimeMillis();
        GeofenceManager.onLocationChanged(context, location(51.0545, 3.7215, now));
        await(() -> shadowOf(notifications).size() == 1);
        assertEquals("Market day", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));

        // 40 m further, 20 s later, still inside the same geofence: frequency 1 day, nothing more
        GeofenceManager.onLocationChanged(context, location(51.0548, 3.7217, now + 20000));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void interactionQueueUploadsAndClears() throws Exception {
        InteractionUploader.init(context);
        AtomicBoolean uploaded = new AtomicBoolean();
        assertTrue(InteractionUploader.addInteraction(new TouchpointEvent("spring", "folder_open", "home"), uploaded::set));

        await(uploaded::get);
        assertTrue(backend.interactions.stream().anyMatch(i -> "spring".equals(i.get("campaign").getAsString())));
        Realm realm = RealmManager.openRealm();
        assertEquals(0, realm.where(TouchpointEvent.class).count());
        realm.close();
    }

    private void sync() {
        AtomicBoolean done = new AtomicBoolean();
        GeofenceManager2.syncGeofences(context, success -> done.set(true), true);
        await(done::get);
    }

    private static Location location(double latitude, double longitude, long time) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(time);
        return location;
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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
}
