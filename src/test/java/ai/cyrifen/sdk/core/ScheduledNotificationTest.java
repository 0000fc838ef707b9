package ai.cyrifen.sdk.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ScheduledNotificationTest {

    private static Date at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTime();
    }

    @Test
    public void storedNotificationKeepsItsActiveHours() throws Exception {
        ScheduledNotification fromServer = ScheduledNotification.fromJson(new JSONObject(
                "{\"nid\":7,\"title\":\"Sale\",\"frequency\":2,\"timings\":[{\"day\":1,\"hours\":[14,9,10,11,15]}]}"));

        // Stored as it is kept offline, then read back.
        ScheduledNotification stored = new ScheduledNotification();
        stored.readFromJson(fromServer.toJson2());

        // day 1 is Monday
        assertTrue(stored.isActiveOn(at(Calendar.MONDAY, 10, 15)));
        assertTrue(stored.isActiveOn(at(Calendar.MONDAY, 15, 59)));
        assertFalse(stored.isActiveOn(at(Calendar.MONDAY, 12, 30)));
        assertFalse(stored.isActiveOn(at(Calendar.MONDAY, 8, 59)));
        assertFalse(stored.isActiveOn(at(Calendar.TUESDAY, 10, 15)));
    }
}
