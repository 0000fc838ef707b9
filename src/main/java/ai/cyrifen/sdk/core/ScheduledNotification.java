package ai.cyrifen.sdk.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledNotification extends JsonModel {

    private static final String TAG = "c0";
    private long notificationId;
    private String data;
    private String title;
    private String message;
    private String brandColour;
    private long frequency;
    private ArrayList<TimeInterval> timeIntervals;

    /**
     * Server format uses "nid" as a string and the key "brand_color". An unparseable nid leaves
     * the id at 0. A missing, empty or "null" colour becomes "#000000". Frequency and timings are
     * not read, so frequency stays 0 and timeIntervals null, which counts as active at every hour.
     */
    public static ScheduledNotification fromServerJson(JSONObject json) {
        ScheduledNotification n = new ScheduledNotification();
        try {
            n.notificationId = Long.parseLong(optString(json, "nid"));
        } catch (NumberFormatException e) {
            CyrifenLogger.log("ERROR", "Error parsing " + TAG + ".notificationID from server JSON: " + e.getMessage());
        }
        n.data = optString(json, "data");
        n.title = optString(json, "title");
        n.message = optString(json, "message");
        n.brandColour = optStringOr(json, "brand_color", "#000000");
        if (TextUtils.isEmpty(n.brandColour) || "null".equals(n.brandColour)) n.brandColour = "#000000";
        return n;
    }

    /**
     * Unlike fromServerJson, nid is read as an int, frequency defaults to 1 and timings are
     * parsed. The colour gets no fallback.
     */
    public static ScheduledNotification fromJson(JSONObject json) {
        ScheduledNotification n = new ScheduledNotification();
        n.notificationId = optInt(json, "nid", 0);
        n.data = optString(json, "data");
        n.title = optString(json, "title");
        n.message = optString(json, "message");
        n.brandColour = optString(json, "brand_color");
        n.frequency = optInt(json, "frequency", 1);
        n.timeIntervals = parseTimings(json);
        return n;
    }

    /**
     * Days 1 to 7 select DayOfWeek.values()[day - 1]. Entries with another day or no hours are
     * skipped, and a malformed entry drops only itself.
     */
    private static ArrayList<TimeInterval> parseTimings(JSONObject notificationJson) {
        JSONArray timingsJson = optJsonArray(notificationJson, "timings", new JSONArray());
        ArrayList<TimeInterval> timings = new ArrayList<>();
        for (int j = 0; j < timingsJson.length(); j++) {
            try {
                JSONObject timeInterval = timingsJson.getJSONObject(j);
                int day = optInt(timeInterval, "day", -1);
                if (day < 1 || day > 7) continue;
                DayOfWeek dayOfWeek = DayOfWeek.values()[day - 1];

                ArrayList<Integer> availableHours = optIntList(timeInterval, "hours", new ArrayList<Integer>());
                if (availableHours.isEmpty()) continue;

                // Sorting makes consecutive hours adjacent. Repeats are skipped and each gap
                // closes a window, so hours [14, 9, 10, 11, 15, 14] give windows 9–11 and 14–15.
                Collections.sort(availableHours);

                int startHour = availableHours.get(0);
                int endHour = availableHours.get(0);
                for (int i = 1; i < availableHours.size(); i++) {
                    int hour = availableHours.get(i);

                    if (hour - endHour == 0) {
                        continue;
                    } else if (hour - endHour == 1) {
                        endHour = hour;
                    } else { //disjoint windows
                        timings.add(new TimeInterval(dayOfWeek, startHour, endHour));
                        startHour = endHour = hour;
                    }
                }
                // Closes the last run, which the loop never adds itself.
                timings.add(new TimeInterval(dayOfWeek, startHour, endHour));
            } catch (JSONException e) {
                CyrifenLogger.log("JSON_ERROR", TAG + ".parseServerTimings(): " + e.getMessage());
                e.printStackTrace();
            }
        }
        return timings;
    }

    @Override
    public void readFromJson(JSONObject json) {
        // Stored form uses "notification_id", "brand_colour" and "time_intervals", matching
        // toJson2 but not the server keys. A missing key keeps the current value.
        notificationId = optLong(json, "notification_id", notificationId);
        data = optStringOr(json, "data", data);
        title = optStringOr(json, "title", title);
        message = optStringOr(json, "message", message);
        brandColour = optStringOr(json, "brand_colour", brandColour);
        frequency = optLong(json, "frequency", frequency);
        timeIntervals = optObjectList(json, "time_intervals", timeIntervals, TimeInterval.class);
    }

    public long getNotificationId() {
        return notificationId;
    }

    @Override
    public JSONObject toJson2() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("notification_id", notificationId);
            jsonObject.put("data", data);
            jsonObject.put("title", title);
            jsonObject.put("message", message);
            jsonObject.put("brand_colour", brandColour);
            jsonObject.put("frequency", frequency);
            jsonObject.put("time_intervals", JsonModel.toFullJsonArray(timeIntervals));

        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".toJson(): " + e.getMessage());
            e.printStackTrace();
        }

        return jsonObject;
    }

    public String getTitle() {
        return title;
    }

    public String getBrandColour() {
        return brandColour;
    }

    /**
     * The weekday and the hour of day, in the default time zone, are checked.
     */
    public boolean isActiveOn(Date time) {
        if (timeIntervals == null || timeIntervals.size() == 0) {
            return true;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Calendar counts the days from Sunday (1), the windows from Monday
        DayOfWeek day = DayOfWeek.values()[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7];
        return isActiveAtHour(day, hour);
    }

    public long getFrequency() {
        return frequency;
    }

    public String getData() {
        return data;
    }

    /**
     * True when no windows are set, or when any window of that day contains the hour.
     */
    public boolean isActiveAtHour(DayOfWeek day, int hour) {
        if (timeIntervals == null || timeIntervals.size() == 0) {
            return true;
        }

        for (TimeInterval ti : timeIntervals) {
            if (ti.getStartDay() == day && ti.containsHour(hour)) {
                return true;
            }
        }

        return false;
    }

    public String getMessage() {
        return message;
    }
}
