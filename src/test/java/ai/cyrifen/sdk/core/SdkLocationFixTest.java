package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.torritro.allefolders.R;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkLocationFixTest extends SdkJobTest {

    @Test
    public void fixesAreEnrichedKeptAndEnterGeofencesWhoseNotificationsOpenTheApp() throws Exception {
        startTrackingWithLocationAllowed();
        await(() -> GeofenceStorage.getStoredGeofenceCount() == 3
                && GeofenceNotificationManager.getNotificationsByIds(new Long[] {101L, 103L}).size() == 2);

        // activity recognition reports that the user walks
        Intent transition = new Intent();
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Collections.singletonList(
                new ActivityTransitionEvent(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER, SystemClock.elapsedRealtimeNanos()))),
                transition, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        PlayServicesShadows.send(app, PlayServicesShadows.transitionsIntent, transition);
        Robolectric.buildIntentService(UserActivityIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        assertEquals("WALKING", UserActivityManager.loadUserActivity().getType());

        // at Ghent's Korenmarkt: the fix is kept with the ad id and the activity, and the
        // geofence's notification comes from the trigger endpoint
        LocationDataStore locations = new LocationDataStore(DatabaseHelper.getDatabase(app));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        long now = System.currentTimeMillis();
        fix(51.0545, 3.7215, now);
        await(() -> shadowOf(notifications).size() == 1);
        JSONObject kept = locations.getLatest().toJson();
        assertEquals(AdvertisingManager.getAdvertisingId(), kept.getString("ad_id"));
        assertEquals("WALKING", kept.getJSONObject("details").getJSONObject("user_activity").getString("type"));

        // a fix older than that one is dropped
        fix(50.8515, 4.3560, now - 60000);
        settle();
        assertEquals(51.0545, locations.getLatest().getLocation().getLatitude(), 1e-6);

        // 40 m further, 20 s later, still inside that geofence: its frequency (1 day) allows no more
        fix(51.0548, 3.7217, now + 20000);
        settle();
        assertEquals(1, shadowOf(notifications).size());

        // two hours later, offline, walking into Antwerp's Meir (radius 150 m) in steps of 15 m,
        // 10 s apart: the step too small to count leaves the reference, and the stored text is shown
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        long meir = now + 2 * 60 * 60 * 1000;
        fix(51.21950, 4.4090, meir);
        settle();
        fix(51.21937, 4.4090, meir + 10000);
        fix(51.21924, 4.4090, meir + 20000);
        await(() -> shadowOf(notifications).size() == 2);

        // a tap opens the app with that notification's own id and data
        ComponentName launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(launch, tap.getComponent());
            String title = n.extras.getString(Notification.EXTRA_TITLE);
            assertEquals(title, title.equals("Market day") ? "103" : "101", tap.getStringExtra("notification_id_geofence_cyrifen"));
            assertEquals(title, title.equals("Market day") ? "shop=21" : "shop=12", tap.getStringExtra("notification_data_geofence_cyrifen"));
            // Market day's brand colour lacks its "#", so it gets the default colour
            assertEquals(title, title.equals("Market day") ? app.getColor(R.color.cyrifen_default_notification_color) : 0xFFE30613, n.color);
        }

        // with a third notification today, the daily cap (3) is reached: the Meir's next text (102) waits
        GeofenceNotificationManager.getNotificationLog().recordNotification(104L, new Date());
        fix(51.2189, 4.4090, now + 2 * 60 * 60 * 1000 + 10 * 60 * 1000);
        settle();
        assertEquals(2, shadowOf(notifications).size());
    }
}
