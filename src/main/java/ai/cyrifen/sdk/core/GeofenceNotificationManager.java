package ai.cyrifen.sdk.core;

import ai.cyrifen.sdk.data.SettingsStore;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.ui.callback.BooleanCallback;
import app.core.model.HttpMethod;
import app.core.model.Endpoints;
import app.core.common.timing.ConsentTiming;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager class that should handle getting geofence notifications and working with them.
 */

public class GeofenceNotificationManager {
    /**
     * Also passed to cancelAll() in cancelRequests(), so requests queued under this tag can be
     * cancelled together.
     */
    private static final String TAG = "e0";

    /**
     * A non-null storage is the only thing isInitialised() checks, so it doubles as the
     * initialised flag.
     */
    private static KeyValueStorage storage;
    private static RequestQueue requestQueue;
    /**
     * Keyed by each notification's getNotificationId(). Each list keeps notifications in the order
     * they were cached.
     */
    private static LongSparseArray<ArrayList<ScheduledNotification>> notificationsByGeofence;
    private static NotificationLog notificationLog;

    private static final GeofenceNotificationManager INSTANCE = new GeofenceNotificationManager();

    /**
     * Check if the manager is initialised.
     *
     * @return true if it is, false otherwise.
     */
    private static boolean isInitialised() {
        // True even when requestQueue is still null. init() can be called again later to create
        // the queue.
        return storage != null;
    }

    /**
     * Check if the manager is initialised.
     *
     * @throws IllegalStateException if it hasn't
     */
    private static void checkInitialised() {
        if (!isInitialised()) {
            CyrifenLogger.log("ERROR", "GeofenceNotificationManager has not yet been initialised.");
            throw new IllegalStateException("GeofenceNotificationManager has not yet been initialised.");
        }
    }

    /**
     * Get the singleton instance.
     *
     * @return the instance
     */
    static GeofenceNotificationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Get the notification count log, attempting to load it from storage if it isn't loaded.
     *
     * @return the {@link NotificationLog}
     */
    public static NotificationLog getNotificationLog() {
        // Loading calls checkInitialised(), so the first call before init() throws
        // IllegalStateException.
        if (notificationLog == null) {
            loadNotificationLog();
            // Still null when nothing is stored or the stored JSON fails to parse. In both cases
            // an empty log is used.
            if (notificationLog == null)
                notificationLog = new NotificationLog();
        }
        return notificationLog;
    }

    /**
     * The request parameters used in a request.
     *
     * @return a map of parameter types and values.
     */
    private HashMap<String, Object> getRequestParams() {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("ad_id", AdvertisingManager.getAdvertisingId());
        requestParams.put("language_key", UserManager.getLanguageCode());

        return requestParams;
    }

    /**
     * Builds the constraints for making a Work request.
     *
     * @return The contraints
     */
    private static Constraints buildConstraints() {
        // Work using these constraints waits until the battery is not low and a network connection
        // exists.
        return new Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
    }

    /**
     * Load persisted log of recent geofence notification counts.
     */
    private static void loadNotificationLog() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".loadNotificationLog()");

        CyrifenLogger.log("SDK_FLOW", "Checking if GeofenceNotificationManager is initialised");
        checkInitialised();
        CyrifenLogger.log("SDK_FLOW", "-- Yes, it is");

        CyrifenLogger.log("SDK_FLOW", "Loading notification log from storage");

        // The log lives in SettingsStore, not in the multi-process storage, yet init() is still
        // required above.
        String jsonString = SettingsStore.getStringOrDefault("state.geofenceNotificationLog", "");
        CyrifenLogger.log("SDK_FLOW", "jsonString = " + jsonString);

        CyrifenLogger.log("SDK_FLOW", "Checking if jsonString is empty");
        if (TextUtils.isEmpty(jsonString)) {
            CyrifenLogger.log("STORAGE", "No notification log in storage");

            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadNotificationLog()");
            return;
        } else {
            CyrifenLogger.log("SDK_FLOW", "jsonString is not empty");
        }

        CyrifenLogger.log("SDK_FLOW", "Trying to parse the jsonString");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            CyrifenLogger.log("SDK_FLOW", "Successfully parsed it as a JSONObject");

            CyrifenLogger.log("SDK_FLOW", "Trying to parse it as a GeofenceNotificationLog");
            // If parsing throws, notificationLog keeps its previous value, which is null when
            // called from getNotificationLog().
            notificationLog = new NotificationLog(jsonObject);
            CyrifenLogger.log("SDK_FLOW", "Successfully parsed it as a GeofenceNotificationLog");
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse notification log from storage: " + e.getMessage());
            e.printStackTrace();
        }

        CyrifenLogger.log("STORAGE - DATA",
                null == notificationLog ? "null" : notificationLog.toString());

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadNotificationLog()");
    }

    /**
     * Load persisted recent notification from storage.
     */
    private static void loadNotifications() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".loadNotifications()");

        checkInitialised();

        // Both a missing key and an empty stored value leave the cache as it was.
        String jsonString = storage.getString("cyrifen_geofence_notifications", "");

        if (null == jsonString || jsonString.isEmpty()) {
            CyrifenLogger.log("STORAGE", "No offline geofence notifications in storage");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadNotifications()");
            return;
        }

        try {
            // On a parse failure the existing cache is left untouched.
            cacheNotifications(JsonModel.parseObjectList(new JSONArray(jsonString), new ArrayList<>(), ScheduledNotification.class));
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse GeofenceNotifications from storage: " + e.getMessage());
            e.printStackTrace();
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadNotifications()");
    }

    /**
     * Store a list of notifications in storage for persistence.
     *
     * @param notifications List of {@link ScheduledNotification} to store.
     */
    private static void storeNotifications(ArrayList<ScheduledNotification> notifications) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeNotifications()");

        checkInitialised();

        // Replaces the whole stored list rather than merging into it.
        storage.putString("cyrifen_geofence_notifications", JsonModel.toFullJsonArray(notifications).toString());
        storage.flush();

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeNotifications()");
    }

    /**
     * Print the contents of the notifications map to the storage log.
     */
    private static void logNotifications() {
        if (null == notificationsByGeofence) {
            CyrifenLogger.log("STORAGE - DATA", "[]");
            return;
        }

        StringBuilder jsonArrayBuilder = new StringBuilder("[");
        for (int i = 0; i < notificationsByGeofence.size(); i++) {
            // Each entry is the whole list for one key, printed with toString().
            String jsonNotification = notificationsByGeofence.get(notificationsByGeofence.keyAt(i)).toString();
            // Keeps the log line under 1000 characters. The 3 covers the ", " separator and the
            // closing "]". Example: with 990 characters built, a 7-character entry gives 990 + 7 +
            // 3 = 1000, which is not below 1000, so the loop stops. Every later entry is dropped
            // as well.
            if (jsonArrayBuilder.length() + jsonNotification.length() + 3 < 1000) {
                if (i > 0) {
                    jsonArrayBuilder.append(", ");
                }
                jsonArrayBuilder.append(jsonNotification);
            } else {
                break;
            }
        }
        jsonArrayBuilder.append("]");

        CyrifenLogger.log("STORAGE - DATA", jsonArrayBuilder.toString());
    }

    /**
     * Schedule a work request to (re)start fetching of remote notifications.
     * <p>
     * This will cancel any existing recurring request.
     */
    static void schedule() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".schedule()");

        checkInitialised();

        WorkManager instance = WorkManager.getInstance();

        // Remove old workers
        instance.cancelAllWorkByTag("cyrifen_sync_settings_work");

        // Work out when this worker should next trigger
        long start = PeriodicSync.getSyncTime("cyrifen_geofences_notifications_sync_millis");
        long difference = start - System.currentTimeMillis();
        // When the sync time is now or already past, wait a full day instead. Example: due in 2
        // hours gives a 2-hour delay. Due 5 minutes ago gives 24 hours.
        long initialDelay = difference > 0 ? difference : TimeUnit.DAYS.toMillis(1);

        CyrifenLogger.log(CyrifenLogger.nullValue, TAG + " should trigger around " + ConsentTiming.DATE_FORMAT.format(new Date(System.currentTimeMillis() + initialDelay)));

        // Kick the work off
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CyrifenScheduleGeofenceNotificationsWorker.class)
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .addTag("cyrifen_sync_settings_work")
                .build();
        instance.enqueue(request);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".schedule()");
    }

    /**
     * Kick off requesting of geofence notifications.
     */
    static void scheduleFetch() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".scheduleFetch()");

        checkInitialised();

        WorkManager instance = WorkManager.getInstance();

        // Remove old workers
        instance.cancelAllWorkByTag("cyrifen_geofences_notifications_settings_work");

        // Kick the work off
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(CyrifenGeofenceNotificationsWorker.class, 1, TimeUnit.DAYS)
                .setConstraints(buildConstraints())
                .addTag("cyrifen_geofences_notifications_settings_work")
                .build();
        // Cancelling by the same tag just before this enqueue keeps repeated calls from piling up
        // periodic fetches. The fetch repeats daily under buildConstraints().
        instance.enqueue(request);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".scheduleFetch()");
    }

    /**
     * Start using the {@link GeofenceNotificationManager}, initialising locally cached notifications and fetching new ones.
     */
    public static void start() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".start()");

        CyrifenLogger.log("SDK_FLOW", "Loading offline geofence notifications");
        loadNotifications();

        // Start fetching notifications from backend
        if (null == notificationsByGeofence || 0 == notificationsByGeofence.size()) {
            CyrifenLogger.log("STORAGE", "No notifications in storage");

            CyrifenLogger.log("SDK_FLOW", "Fetching offline geofence notifications from server");
            INSTANCE.fetchNotifications(success -> logFetchResult(success));
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".start()");
    }

    /**
     * Store the current notification count log.
     */
    public static void storeNotificationLog() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".storeNotificationLog()");

        checkInitialised();

        // Uses the field directly, so notificationLog must already be loaded, for example through
        // getNotificationLog().
        CyrifenLogger.log(CyrifenLogger.nullValue, "Notification log = " + notificationLog.toString());
        SettingsStore.saveString("state.geofenceNotificationLog", JsonModel.toJsonOrNull(notificationLog).toString());

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeNotificationLog()");
    }

    /**
     * Initialise this {@link GeofenceNotificationManager} for use.
     * It needs to be explicitly initialized before being used.
     *
     * @param context Application context.
     */
    public static void init(Context context) {
        // Repeated calls do no full setup again. They only recreate the request queue if it is
        // missing.
        if (!isInitialised()) {
            CyrifenLogger.init(context);

            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

            AdvertisingManager.initialize(context);
            UserManager.initialise(context);

            PeriodicSync.init(context);

            storage = KeyValueStorage.open(context, "cyrifen_multi_process_storage");

            requestQueue = Volley.newRequestQueue(context);
        } else if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * Cancel any requests in the queue.
     */
    static void cancelRequests() {
        if (null != requestQueue) {
            requestQueue.cancelAll(TAG);
        }
    }

    /**
     * Write the result of a remote fetch to the storage log.
     *
     * @param success whether fetching and processing the notifications succeeded.
     */
    private static void logFetchResult(boolean success) {
        CyrifenLogger.log("SDK_FLOW", "Fetching " + (success ? "succeeded" : "failed"));
        CyrifenLogger.log("STORAGE", "Notifications = ");
        logNotifications();
    }

    /**
     * Get a list of {@link ScheduledNotification}s for a {@link Geofence}.
     *
     * @param geofenceIds IDs of the {@link Geofence} that the requested {@link ScheduledNotification}s are for.
     * @return list  A list of {@link ScheduledNotification}s
     */
    public static LongSparseArray<ScheduledNotification> getNotificationsByIds(Long[] geofenceIds) {
        // Null or empty input returns an empty result without touching storage.
        if (null == geofenceIds || 0 == geofenceIds.length) {
            return new LongSparseArray<>();
        }

        // Load the notifications from storage
        loadNotifications();

        // Return the first cached notification of each geofence
        if (null == notificationsByGeofence || 0 == notificationsByGeofence.size()) {
            return new LongSparseArray<ScheduledNotification>();
        } else {
            LongSparseArray<ScheduledNotification> random = new LongSparseArray<>();
            for (Long id : geofenceIds) {
                ArrayList<ScheduledNotification> notifications = notificationsByGeofence.get(id);

                if (null != notifications && !notifications.isEmpty()) {
                    // Only the first notification of each list is returned. Ids with no list are
                    // left out, and duplicate ids produce a single entry.
                    random.put(id, notifications.get(0));
                }
            }

            return random;
        }
    }

    /**
     * Fetch geofence notifications from the backend and process them if successful.
     *
     * @param callback optional callback, where a boolean value indicates success. Can be null.
     */
    void fetchNotifications(BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".fetchNotifications()");

        // Check for advertising ID
        if (!AdvertisingManager.isAdvertisingIdValid()) {
            CyrifenLogger.log("WARNING", "No valid ad ID, can't fetch");
            if (null != callback) {
                callback.onValueChanged(false);
            }
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchNotifications()");
            return;
        }
        if (null == requestQueue) {
            CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is null");

            notifyCallback(callback, false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchNotifications()");
            return;
        }

        final GeofenceNotificationManager manager = this;
        // Method 0 is a GET request
        JsonObjectRequest request = new JsonObjectRequest(0,
                Endpoints.geofenceNotifications.buildUrl(getRequestParams()),
                null,
                response -> manager.handleResponse(callback, response),
                error -> manager.handleError(callback, error)) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built from the same parameters as the URL, with an empty body and
                // the GET method.
                return NetworkHelper.buildHeaders(GeofenceNotificationManager.storage,
                        "GET",
                        "",
                        NetworkHelper.encodeBody(""),
                        Endpoints.geofenceNotifications.buildPath(getRequestParams()));
            }
        };
        request.setTag(TAG);
        request.setRetryPolicy(NetworkHelper.retryPolicy);
        request.setShouldCache(false);

        // Logged when the request is queued, before any response arrives.
        CyrifenLogger.logNetworkResponse(HttpMethod.GET, "geofences/:ad_id/notifications/:language_key");

        requestQueue.add(request);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchNotifications()");
    }

    /**
     * Handle the response data and store it, also notifying the callback.
     *
     * @param callback optional callback, where a boolean value indicates success. Can be null.
     * @param response HTTPS response.
     */
    private void handleResponse(BooleanCallback callback, JSONObject response) {
        CyrifenLogger.logNetworkResponseBody(HttpMethod.GET, "geofences/:ad_id/notifications/:language_key", response, false);

        // A response without "data" counts as failure. Storage and cache stay unchanged.
        if (null == response || !response.has("data")) {
            notifyCallback(callback, false);
        } else {
            try {
                JSONArray data = response.getJSONArray("data");

                ArrayList<ScheduledNotification> notifications = new ArrayList<>();
                // One malformed element throws before anything is stored, so the whole batch is
                // discarded.
                for (int i = 0; i < data.length(); i++) {
                    notifications.add(ScheduledNotification.fromJson(data.getJSONObject(i)));
                }

                // Store it for persistence
                storeNotifications(notifications);

                // Load the new data into the cache
                cacheNotifications(notifications);

                CyrifenLogger.log("SDK_FLOW", "Processed offline geofence notifications from server");

                notifyCallback(callback, true);
            } catch (JSONException e) {
                CyrifenLogger.log("JSON_ERROR", "Failed to parse offline geofence notifications: " + e.getMessage());
                e.printStackTrace();

                notifyCallback(callback, false);
            }
        }
    }

    /**
     * Handle an HTTPS transaction error and notify the callback.
     *
     * @param callback optional callback, where a boolean value indicates success. Can be null.
     * @param error    The error that occurred during the request.
     */
    private void handleError(BooleanCallback callback, VolleyError error) {
        CyrifenLogger.logNetworkErrorThrowable(HttpMethod.GET, "geofences/:ad_id/notifications/:language_key", error);
        notifyCallback(callback, false);
    }

    /**
     * Given a list of geofence notifications, load them into the cached map.
     *
     * @param notifications The list of geofence notifications.
     */
    private static void cacheNotifications(ArrayList<ScheduledNotification> notifications) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".loadNotifications(ArrayList<ScheduledNotification>)");

        // Builds a new map each time, so earlier cached entries are dropped, not merged.
        notificationsByGeofence = new LongSparseArray<>();
        for (ScheduledNotification notification : notifications) {
            long notificationId = notification.getNotificationId();
            // A negative index means the key is absent, so a list is created for it.
            if (notificationsByGeofence.indexOfKey(notificationId) < 0) {
                notificationsByGeofence.put(notificationId, new ArrayList<>());
            }
            notificationsByGeofence.get(notificationId).add(notification);
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".loadNotifications(ArrayList<ScheduledNotification>)");
    }

    /**
     * Notify a callback if it's not null.
     *
     * @param callback The callback to notify.
     * @param success A boolean indicating the success of the call.
     */
    private void notifyCallback(BooleanCallback callback, boolean success) {
        if (null != callback) {
            callback.onValueChanged(success);
        }
    }
}
