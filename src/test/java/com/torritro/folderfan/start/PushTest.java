package com.torritro.folderfan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.torritro.allefolders.R;
import com.torritro.folderfan.FfFirebaseMessagingService;
import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.activities.MainActivity;
import com.torritro.folderfan.prefs.DeviceStore;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Push messages and tokens, handed to the messaging service as the host hands them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StubServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void newProcess() {
        Host.newProcess();
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putString("selected_screen", "NEW_BROCHURES").commit();
    }

    private static RemoteMessage message(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    private static FfFirebaseMessagingService service() {
        return Robolectric.buildService(FfFirebaseMessagingService.class).create().get();
    }

    @Test
    public void alertShowsNotificationOnItsChannelWithBadgeCountAndOpensTheHome() {
        // The host's launcher shows badges (one ShortcutBadger knows), and the process is new.
        ComponentName launcher = new ComponentName("com.vivo.launcher", "com.vivo.launcher.Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, home);
        ReflectionHelpers.setStaticField(ShortcutBadger.class, "sShortcutBadger", null);

        service().onMessageReceived(message("alert", "New brochures of your shops", "sound", "alert_sound", "badge", "3"));

        Notification notification = shadowOf(notifications).getNotification(R.id.notification_id);
        assertEquals("com.promopromo.notifications-general-alert", notification.getChannelId());
        assertEquals(app.getString(R.string.notifications_general_alert),
                notifications.getNotificationChannel(notification.getChannelId()).getName().toString());
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New brochures of your shops", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(3, badge.getIntExtra("notificationNum", 0));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void facebookPayloadShowsItsTitledNotificationAndAnUnknownMessageNone() {
        service().onMessageReceived(message("title", "Contest", "body", "Win a basket"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        service().onMessageReceived(message("fb_push_payload", "{}", "title", "Contest", "body", "Win a basket"));

        Notification notification = shadowOf(notifications).getNotification(R.id.notification_id);
        assertEquals("Contest", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Win a basket", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void newTokenIsStoredAndTheDeviceRegisteredWithIt() {
        String device = new DeviceStore(app).getDeviceInfo().getDeviceId();

        service().onNewToken("token-1");

        // The application's start may register the device first, still without its token.
        Host.await(() -> server.devices.containsKey(device) ? server.devices.get(device).get("push_token") : null);
        assertEquals("token-1", server.devices.get(device).get("push_token").getAsString());
        assertEquals("token-1", new DeviceStore(app).getGcmId());
    }

    @Test
    public void openingTheHomeCancelsTheShownNotification() throws Exception {
        service().onMessageReceived(message("alert", "New brochures"));
        Intent tap = shadowOf(shadowOf(notifications).getNotification(R.id.notification_id).contentIntent).getSavedIntent();

        Host.launch(tap);

        assertNull(shadowOf(notifications).getNotification(R.id.notification_id));
    }
}
