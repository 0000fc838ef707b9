/*
 * Persists a touchpoint record in Realm (campaign, touchpoint and group strings plus a millisecond
 * timestamp) and exports it as JSON. All fields are read and written through the
 * realmGet$/realmSet$ accessors. Each constructor injects the Realm object context when the
 * instance is a RealmObjectProxy. Both JSON methods return the same object, with the timestamp
 * formatted as a UTC string.
 */
package ai.cyrifen.sdk.core;

import io.realm.RealmObject;
import io.realm.ai_cyrifen_sdk_core_TouchpointEventRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchpointEvent extends RealmObject implements JsonConvertible, ai_cyrifen_sdk_core_TouchpointEventRealmProxyInterface  {
    private static final String TAG = "o3";

    protected String campaign;
    protected String touchpoint;
    protected String group;
    protected long timestampMillis;

    /**
     * One formatter is shared by every instance. Its pattern writes 'Z' as a literal, so the
     * output only means UTC because toExtendedJson sets the UTC zone before formatting; for
     * example, timestamp 0 becomes "1970-01-01T00:00:00.000Z".
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.UK);

    public TouchpointEvent() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Stamps the event with the current wall-clock time in milliseconds. The four-argument
     * constructor already injects the proxy context, so the check below runs a second time for
     * proxies.
     */
    public TouchpointEvent(String campaign, String touchpoint, String group) {
        this(campaign, touchpoint, group, Calendar.getInstance().getTimeInMillis());

        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public TouchpointEvent(String campaign, String touchpoint, String group, long timestampMillis) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        // Values are stored through the realmSet$ accessors rather than assigned to the fields, so
        // a subclass that overrides the accessors receives the writes.
        realmSet$campaign(campaign);
        realmSet$touchpoint(touchpoint);
        realmSet$group(group);
        realmSet$timestampMillis(timestampMillis);
    }

    // Touchpoint
    @Override
    public String realmGet$touchpoint() {
        return touchpoint;
    }

    // Timestamp in milliseconds
    @Override
    public void realmSet$timestampMillis(long timestamp) {
        this.timestampMillis = timestamp;
    }

    // Group
    @Override
    public void realmSet$group(String group) {
        this.group = group;
    }

    // Timestamp in milliseconds
    @Override
    public long realmGet$timestampMillis() {
        return timestampMillis;
    }

    // Campaign
    @Override
    public void realmSet$campaign(String campaign) {
        this.campaign = campaign;
    }

    // Group
    @Override
    public String realmGet$group() {
        return group;
    }

    // Touchpoint
    @Override
    public void realmSet$touchpoint(String touchpoint) {
        this.touchpoint = touchpoint;
    }

    // Campaign
    @Override
    public String realmGet$campaign() {
        return campaign;
    }

    @Override
    public JSONObject toExtendedJson() {
        // The zone is set on every call because the formatter is static and is only configured
        // here.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));

        JSONObject obj = new JSONObject();

        // If any put throws JSONException, the error is logged and the partly filled object is
        // still returned.
        try {
            obj.put("campaign", realmGet$campaign());
            obj.put("touchpoint", realmGet$touchpoint());
            obj.put("group", realmGet$group());
            obj.put("utc_timestamp", DATE_FORMAT.format(new Date(realmGet$timestampMillis())));
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public JSONObject toJson2() {
        return toExtendedJson();
    }
}
