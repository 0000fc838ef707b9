package ai.cyrifen.sdk.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.torritro.allefolders.R;
import app.ui.callback.BooleanCallback;
import app.core.model.Endpoints;
import app.core.model.HttpMethod;
import app.core.model.Language;
import app.core.util.SdkConfig;

import com.google.android.gms.location.GeofencingClient;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import io.reactivex.BackpressureStrategy;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for posting notifications
 */
public final class NotificationPoster {
    final private static String logTag = "h0";

    ///////////////////// ########## GEOFENCE REGISTERING, HANDLING AND NOTIFICATIONS ########## ////////////////////////////////
    // Latest notification id shown
    private static final String LATEST_NOTIFICATION_ID_KEY = "last_notification_id";
    private static final int LATEST_NOTIFICATION_ID_DEFAULT = 2335;

    // Request queue for network requests
    private static RequestQueue requestQueue;

    // ID of the notification channel
    private static String notificationChannelId;

    // Key value storage for saving parameters
    private static KeyValueStorage storage;

    private static boolean isInitialised() {
        return storage != null;
    }

    /**
     * Initialises the key value storage, should be called on main thread as early as possible.
     */
    public static void init(Context context) {
        // A non-null storage marks the class as initialised, so repeated calls do little. Later
        // calls only restore a request queue that was cleared.
        if (NotificationPoster.isInitialised() == false) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + logTag);
            storage = KeyValueStorage.open(context, "cyrifen_multi_process_storage");

            // Start request queue
            requestQueue = Volley.newRequestQueue(context);
            // Initialise google play service location provider
            locationClient = com.google.android.gms.location.LocationServices.getGeofencingClient(context);

            // Created notification channel
            createNotificationChannel(context);
        } else {
            // Just create the request queue if it was destroyed
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context);
            }
        }
    }

    /**
     * Google Play services location client
     */
    private static GeofencingClient locationClient;

    /**
     * Creates the notification channel. This is required in order to push notifications since Android Oreo (API 26)
     * It also deletes every other channel found on the device.
     */
    private static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".createNotificationChannel()");
            // On API levels below 26 this field stays null. NotificationCompat ignores the channel
            // ID there, so the builder still works.
            notificationChannelId = "cyrifen_geofence_id_for_" + SdkConfig.getUsername();
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                // Delete every channel other than the current one
                for (NotificationChannel notificationChannel : notificationManager.getNotificationChannels()) {
                    // The channel ID carries the API key, so a channel made under an earlier key
                    // is deleted here. Every other channel registered by the app is deleted as
                    // well.
                    if (notificationChannel.getId().equals(notificationChannelId) == false) {
                        notificationManager.deleteNotificationChannel(notificationChannel.getId());
                    }
                }

                // Create the notification channel
                String name = context.getString(R.string.notification_channel_geofences_name);
                String description = context.getString(R.string.notification_channel_geofences_description);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Calling createNotificationChannel for an ID that already exists only updates the
                // name and description. The importance chosen when the channel was first made
                // stays in force.
                NotificationChannel channel = new NotificationChannel(notificationChannelId, name, importance);
                channel.setDescription(description);
                notificationManager.createNotificationChannel(channel);
                CyrifenLogger.log("SDK_FLOW", "Successfully created notificaiton channel");
            } else {
                CyrifenLogger.log("ERROR", "Could not create notificaiton channel, notificationManager is NULL");
            }
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".createNotificationChannel()");
        }
    }

    /**
     * Returns the icon resource id to be used in the geofence enter notification
     * It's used using the notification builder: setSmallIcon(...)
     */
    private static int getNotificationIcon()
    {
        // A client-supplied icon stored under this key takes precedence. Otherwise the SDK's own
        // icon is used.
        return storage.getInt("client_notification_icon", R.drawable.ic_cyrifen_notification);
    }

    /**
     * Show a notification for a geofence using data stored in local storage
     *
     * @param context Context
     * @param geofence Geofence instance for which the notification is shown
     * @param callback Boolean callback to notify about success or failure of displaying the notification
     */
    private static void showOfflineNotification(Context context,
                                                @Nullable  Geofence geofence,
                                                @Nullable BooleanCallback callback)
    {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".showOfflineNotification()");
        // Check context and geofence
        if(context == null)
        {
            CyrifenLogger.log("NOTIFICATION", "Can't showOfflineNotification, context is NULL");
            notifyCallback(callback, false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showOfflineNotification()");
            return;
        }

        // Get notifications for this geofence from storage
        init(context);
        // Check geofence
        if(geofence == null)
        {
            CyrifenLogger.log("NOTIFICATION", "Can't showOfflineNotification, geofence is NULL");
            notifyCallback(callback, false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showOfflineNotification()");
            return;
        }
        // Get notification list
        Long[] notificationIDs = geofence.getNidsAsLongs();
        // Having no notification IDs counts as success, not as failure.
        if(notificationIDs == null || notificationIDs.length == 0)
        {
            CyrifenLogger.log("NOTIFICATION", "No notifications for geofence");
            notifyCallback(callback, true);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showOfflineNotification()");
            return;
        }
        LongSparseArray<ScheduledNotification> items = GeofenceNotificationManager.getNotificationsByIds(notificationIDs);
        if (items == null || items.size() == 0)
        {
            CyrifenLogger.log("NOTIFICATION", "No notifications in storage for geofence");
            notifyCallback(callback, true);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showOfflineNotification()");
            return;
        }

        // Find the notification to post
        Date currentTime = new Date();
        ScheduledNotification notificationToPost = findSuitableNotification(context, currentTime, notificationIDs, items);
        if(notificationToPost == null)
        {
            CyrifenLogger.log("NOTIFICATION", "No suitable notification found in storage for geofence");
            // Having nothing suitable to post counts as success on the offline path.
            notifyCallback(callback, true);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showOfflineNotification()");
            return;
        }

        // Show notification
        int systemNotificationId = showNotification(context, notificationToPost);
        // The log entry and the interaction are only recorded when a notification was actually
        // posted. The same currentTime is used for the record and for the checks, so frequency and
        // daily count line up.
        if(systemNotificationId != 0)
        {
            // Save notification log for frequency and limit
            GeofenceNotificationManager.getNotificationLog().recordNotification(notificationToPost.getNotificationId(), currentTime);
            GeofenceNotificationManager.storeNotificationLog();

            // Auto add interaction for accumulating notifications
            CyrifenLogger.log("SDK_FLOW", "Adding interact for offline notification with nid " + notificationToPost.getNotificationId());
            // Offline notifications are posted without the server knowing. This interaction is how
            // they get counted.
            if (InteractionUploader.addNotificationInteraction(notificationToPost.getNotificationId()))
                CyrifenLogger.log("SDK_FLOW", "Successfully added interaction");
            else
                CyrifenLogger.log("WARNING", "Failed to add interaction");

            notifyCallback(callback, true);
        }
        else notifyCallback(callback, false);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showOfflineNotification()");
        return;
    }

    static {
        new GeofenceThresholds(0.0125, 0.02);
    }

    public static final Double minAccuracyThreshold = 0.01;
    public static final Double maxDistanceThreshold = 1112.0;
    public static final Double minRadiusThreshold = 150.0;
    public static final Double maxRadiusThreshold = 200.0;

    private static List<Geofence> geofences = new ArrayList<>();
    private static final List<String> currentLocationFenceIds = new ArrayList<String>() {{ add("current_location_fence_cyrifen_1");}};

    private static final io.reactivex.subjects.PublishSubject<GeofenceSelectionInput> geofenceUpdateSubject;
    private static final io.reactivex.disposables.CompositeDisposable disposables;
    static {

        geofenceUpdateSubject = io.reactivex.subjects.PublishSubject.create();

        disposables = new io.reactivex.disposables.CompositeDisposable();
        // With BUFFER, every selection input submitted while a stage is busy is queued rather than
        // dropped. The subscription is held in disposables so it can be disposed together with the
        // rest.
        disposables.add(geofenceUpdateSubject
                .toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(Schedulers.computation())
                .map(NotificationPoster::calculateGeofenceSelection)
                .map(NotificationPoster::runGeofenceUpdate)
                .subscribeOn(Schedulers.io())
                .subscribe(NotificationPoster::onGeofenceUpdateSuccess, NotificationPoster::onGeofenceUpdateError)
        );
    }

    private static Boolean runGeofenceUpdate(GeofenceUpdateInput input) {
        CyrifenLogger.log("GEOFENCE", new StringBuilder().append("It took ").append(input.getElapsedTime()).append(" ms to calculate the geofence selection").toString());
        GeofenceStorage.storeMonitoredGeofences(input.getSelection());
        return true;
    }

    private static void onGeofenceUpdateSuccess(Boolean aBoolean) {
        CyrifenLogger.log("SDK_FLOW", "Geofence update flow completed successfully");
    }

    /**
     * Logs a failed geofence update flow
     *
     * @param throwable Throwable
     */
    private static void onGeofenceUpdateError(Throwable throwable) {
        CyrifenLogger.log("ERROR", "Geofence update flow failed: " + throwable.getMessage());
    }

    private static GeofenceUpdateInput calculateGeofenceSelection(GeofenceSelectionInput input) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".calculateGeofenceSelection()");
        final long startMillis = System.currentTimeMillis();
        GeofenceSelector.initialise(input.getContext());
        return new GeofenceUpdateInput(GeofenceSelector.selectClosestGeofences2(input.getLocation()).first, System.currentTimeMillis() - startMillis);
    }

    public static void showGeofenceNotification(Context context, @NonNull Geofence geofence, @NonNull BooleanCallback callback) {
        // Posting from a geofence event always goes through the full online-then-offline entry
        // point.
        showNotificationForGeofence(context, geofence, false, callback);
    }

    /**
     * This method should be used as single entry point to show a notification for an entered geofence. Without network
     * a notification from local storage is posted. Otherwise, if a suitable notification is found locally, the notification
     * is fetched from the server.
     *
     * @param context Context
     * @param geofence Geofence instance
     * @param onlineOnly  Flag, currently unused
     * @param callback Interface for notifying about the result of posting this notification
     */
    public static void showNotificationForGeofence(Context context,
                                                     @NonNull Geofence geofence,
                                                     boolean onlineOnly,
                                                     @NonNull BooleanCallback callback)
    {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".showNotificationForGeofence()");
        // Start by checking network connectivity and fetch notification
        // in case of failure try posting locally
        boolean networkAvailable = NetworkHelper.isNetworkAvailable(context);
        // The offline path reports through the callback itself, so nothing more is done here.
        if(networkAvailable == false)
        {
            CyrifenLogger.log("NETWORK", "No network available, can't fetch online notification for geofence with ID " + geofence.getId());
            showOfflineNotification(context, geofence, callback);

            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showNotificationForGeofence()");
            return;
        }

        // Check device has ad ID setup and that it's allowed to be used
        String adId;
        // If AdvertisingManager has not been set up yet, it is initialised and asked again, once
        // only. A second IllegalStateException leaves this method uncaught.
        try {
            adId = AdvertisingManager.getAdvertisingId();
        } catch (IllegalStateException ex) {
            // The AdvertisingManager was accessed before being initialised, initialise it and retry
            CyrifenLogger.log("ERROR", "AdvertisingManager not initialised: " + ex.getMessage());
            AdvertisingManager.initialize(context);
            adId = AdvertisingManager.getAdvertisingId();
        }

        // Without a usable ad ID the request is skipped, and the offline notification is not tried
        // either. The callback reports false.
        if (TextUtils.isEmpty(adId) || AdvertisingManager.isLimitAdTrackingEnabled())
        {
            CyrifenLogger.log("WARNING", "No valid ad ID, won't fetch online notification");
            callback.onValueChanged(false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showNotificationForGeofence()");
            return;
        }

        // Get notifications for this geofence from storage
        Long[] notificationIDs = geofence.getNidsAsLongs();
        if(notificationIDs == null || notificationIDs.length == 0)
        {
            CyrifenLogger.log("NOTIFICATION", "No notifications for geofence");
            // As on the offline path, a geofence with no notification IDs reports success.
            notifyCallback(callback, true);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showNotificationForGeofence()");
            return;
        }

        // Get list from storage and abort if empty
        LongSparseArray<ScheduledNotification> items = GeofenceNotificationManager.getNotificationsByIds(notificationIDs);
        if (items == null || items.size() == 0)
        {
            CyrifenLogger.log("NOTIFICATION", "No notifications in storage for geofence");
            notifyCallback(callback, true);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showNotificationForGeofence()");
            return;
        }

        // Check list for a suitable notification
        if(shouldFetchOnlineNotification(context, new Date(), notificationIDs, items ) == false)
        {
            CyrifenLogger.log("NOTIFICATION", "No suitable notification for showing, won't fetch online");
            notifyCallback(callback, false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showNotificationForGeofence()");
            return;
        }

        // At this point we have a suitable notification to fetch so do an online request
        UserManager.initialise(context);
        // Running init again recreates the request queue if it was cleared, before a request is
        // added to it.
        init(context);
        HashMap<String, Object> urlParams = new HashMap<>();
        urlParams.put("ad_id", adId);
        JSONObject body = buildTriggerRequestBody(geofence);
        Request<JSONObject> request = new JsonObjectRequest(1,
                Endpoints.geofenceTrigger.buildUrl(urlParams), body,
                response -> onGeofenceTriggerResponse(context, callback, response),
                error -> onGeofenceTriggerError(callback, error)
        )
        {
            @Override
            public Map<String, String> getHeaders() {
                // The auth headers are computed from the exact body string and the path built from
                // the same urlParams that the request sends. Neither may change once the request
                // is created, or the headers no longer match.
                return NetworkHelper.buildHeaders(storage, "POST", getBodyContentType(), NetworkHelper.encodeBody(body.toString()), Endpoints.geofenceTrigger.buildPath(urlParams));
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        CyrifenLogger.logNetworkRequest(HttpMethod.POST, "geofences/:ad_id/trigger", body, false);
        requestQueue.add(request);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showNotificationForGeofence()");
        return;
    }

    /**
     * Determines if an online fetch for a notification data should be made
     * This is done by:
     *  - Checking enabled timings for all ids
     *  - Checking frequency for all ids
     *  - Checking daily limit
     *
     * @param context Context
     * @param currentTime Moment when check is performed
     * @param ids List of all notification IDs for a geofence
     * @param notificationSet Set of locally stored notifications to be searched though
     * @return True if fetch should be performed
     */
    private static boolean shouldFetchOnlineNotification(@NonNull Context context,
                                                         @NonNull Date currentTime,
                                                         @NonNull Long[] ids,
                                                         @NonNull LongSparseArray<ScheduledNotification> notificationSet)
    {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".shouldFetchOnlineNotification()");
        // Get daily limit
        // Store the geofence notification log
        ServiceInitializer.initialise(context);
        // Both initialisers must run before getConfig and getNotificationLog are read.
        GeofenceNotificationManager.init(context);
        int dailyNotificationLimit = ServiceInitializer.getSettings().getMaxNotificationsPerDay();

        NotificationLog log = GeofenceNotificationManager.getNotificationLog();
        // The online path insists on an existing log and fetches nothing without one. The offline
        // path in findSuitableNotification makes an empty log instead.
        if(log == null)
        {
            CyrifenLogger.log(CyrifenLogger.nullValue, "No notification log in storage, returning false");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".shouldFetchOnlineNotification()");
            return false;
        }
        CyrifenLogger.log(CyrifenLogger.nullValue, "Notification log = " + log.toString());

        // Check if daily limit is reached and if so return immediately
        int todayCount = log.getCount(currentTime);
        // With a daily limit of 0 or below, this check is always true and no notification is ever
        // fetched.
        if(todayCount >= dailyNotificationLimit)
        {
            CyrifenLogger.log("NOTIFICATION", "User has reached the daily notification limit");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".shouldFetchOnlineNotification()");
            return false; // User has reached the limit
        }

        // Find the first notification that matches criteria
        for (long id : ids)
        {
            CyrifenLogger.log("SDK_FLOW", "Checking notification ID " + id);
            // Check if this ID is stored locally and skip if not
            int index = notificationSet.indexOfKey(id);
            if(index < 0)
            {
                CyrifenLogger.log(CyrifenLogger.nullValue, "No notification in storage for ID " + id);
                continue;
            }

            // Get notification and check timings
            ScheduledNotification geofenceNotification = notificationSet.get(id);
            if(geofenceNotification.isActiveOn(currentTime) == false)
            {
                CyrifenLogger.log(CyrifenLogger.nullValue, "Timing " + NotificationLog.TIME_FORMAT.format(currentTime) + " doesn't fit notification timings: " + geofenceNotification.toString());
                continue;
            }

            // Check date last notification was posted for this ID
            // and figure if it can be posted again according to the criteria
            String prevDate = log.getMostRecentDate(id, currentTime);
            CyrifenLogger.log(CyrifenLogger.nullValue, "Previous notification date = " + prevDate);

            // If no record of previous notification, we found a suitable one to post
            if(prevDate == null)
            {
                CyrifenLogger.log("SDK_FLOW", "Found suitable notification: " + geofenceNotification);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".shouldFetchOnlineNotification()");
                return true;
            }

            // Check if notification should be shown only once
            if (geofenceNotification.getFrequency() <= 0) {
                CyrifenLogger.log(CyrifenLogger.nullValue, "Notification already shown once [frequency = "
                        + geofenceNotification.getFrequency() + "]");
            }
            // Check frequency with day difference
            else {
                long dayDifference = dayDifference(currentTime, prevDate);
                CyrifenLogger.log(CyrifenLogger.nullValue, "dayDifference = " + dayDifference);
                if (dayDifference >= geofenceNotification.getFrequency())
                {
                    // Found a suitable notification
                    CyrifenLogger.log("SDK_FLOW", "Found suitable notification: " + geofenceNotification);
                    CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".shouldFetchOnlineNotification()");
                    return true;
                }
                else {
                    CyrifenLogger.log(CyrifenLogger.nullValue, "Notification already shown too recently [frequency = "
                            + geofenceNotification.getFrequency() + ", shown "
                            + dayDifference + " days ago]");
                }
            }
        }

        // If we reach this point no suitable notification was found
        CyrifenLogger.log("SDK_FLOW", "No suitable notification found");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".shouldFetchOnlineNotification()");
        return false;
    }

    /**
     * Handles successful trigger response by processing JSON, making sure it's valid and attempting to post the notification
     *
     * @param context Context
     * @param callback Boolean callback for notifying about the success of posting
     * @param response JSON data containing notifications
     */
    private static void onGeofenceTriggerResponse(Context context,
                                                  @Nullable
                                                  BooleanCallback callback,
                                                  JSONObject response)
    {
        // Logging
        CyrifenLogger.logNetworkResponseBody(HttpMethod.POST, "geofences/:ad_id/trigger", response, false);

        processGeofenceTriggerResponse(context, response, callback);
    }

    /**
     * This is called after a geofence trigger request has failed
     *
     * @param callback BooleanCallback
     * @param error Request error
     */
    private static void onGeofenceTriggerError(BooleanCallback callback, @NonNull VolleyError error)
    {
        // The callback is non-null on this path, so it is called directly.
        CyrifenLogger.logNetworkErrorThrowable(HttpMethod.POST, "geofences/:ad_id/trigger", error);
        // Notify callback
        callback.onValueChanged(false);
    }

    /**
     * Build body for the geofence trigger request
     *
     * @param geofence Geofence instance to get data from
     * @return JSONObject
     */
    private static JSONObject buildTriggerRequestBody(@NonNull Geofence geofence)
    {
        JSONObject body = new JSONObject();
        try {
            if(TextUtils.isEmpty(geofence.getNids()))
            {
                // JSONObject.put with a null value removes the key rather than storing JSON null,
                // so a geofence without nids sends an empty object.
                body.put("data", null);
            }
            else
            {
                // UserManager.initialise runs in the caller before this point, so the user can be
                // read here. The language is only sent when one is set.
                Language userLang = UserManager.getUser().getLanguage();
                if(userLang != null)
                {
                    body.put("lang", userLang.getLocale());
                }
                body.put("nids", geofence.getNids());
                body.put("id", geofence.getId());
            }

        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", logTag + ".getRequestBodyForGeofenceTrigger(): " + e.getMessage());
            e.printStackTrace();
        }
        return body;
    }

    private static void processGeofenceTriggerResponse(Context context, JSONObject response, BooleanCallback callback) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".processGeofenceTriggerResponse()");
        // Init logger
        CyrifenLogger.init(context);

        // Check response
        JSONObject data;
        // isNull is true both when "data" is missing and when it holds JSON null.
        if(response == null || response.isNull("data"))
        {
            CyrifenLogger.log("ERROR", "Could not process geofence notification, response is NULL or missing 'data' element");
            notifyCallback(callback, false);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".processGeofenceTriggerResponse()");
            return;
        }

        // Display notification
        try {
            // Get parsed notification from json response
            data = response.getJSONObject("data");
            ScheduledNotification notification = ScheduledNotification.fromServerJson(data);

            // Show notification
            int systemNotificationId = showNotification(context, notification);
            // When nothing was posted, nothing is logged, so this attempt uses up neither the
            // daily limit nor the frequency.
            if(systemNotificationId == 0)
            {
                notifyCallback(callback, false);
                return;
            }

            // Save the notification to this log and store notification log for frequency and limit
            GeofenceNotificationManager.getNotificationLog().recordNotification(notification.getNotificationId() , new Date());
            GeofenceNotificationManager.storeNotificationLog();

            CyrifenLogger.log("NOTIFICATION", "NOTIFICATION - Showing notification with Acme id " +
                    notification.getNotificationId() + " [ " + notification.getTitle() + " | " + notification.getMessage() + " ]");
            CyrifenLogger.log(CyrifenLogger.nullValue, "System notification ID = " + systemNotificationId);

            notifyCallback(callback, true);
        }
        catch (JSONException ex)
        {
            CyrifenLogger.log("JSON_ERROR", "Failed to parse notification: " + ex.getMessage());
            ex.printStackTrace();
            notifyCallback(callback, false);
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".processGeofenceTriggerResponse()");

    }

    /**
     * Displays a notification with data from a geofence notification
     *
     * @param context Context
     * @param notification GeofenceNotification instance to display
     * @return System notification ID, or 0 if the storage is not initialised
     */
    private static int showNotification(Context context, ScheduledNotification notification)
    {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".showNotification()");
        if(storage == null)
        {
            CyrifenLogger.log("NOTIFICATION", "Can't showNotification, storage not initialised");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showNotification()");
            return 0;
        }
        CyrifenLogger.log("SDK_FLOW", "Showing notification " + notification);

        // Generate a new id to show
        int latestNotificationID = storage.getInt(LATEST_NOTIFICATION_ID_KEY, LATEST_NOTIFICATION_ID_DEFAULT);
        int notificationID = latestNotificationID + 1;
        // Zero is kept free because callers read a return of 0 as "nothing posted". A stored -1
        // gives 0 here, which is bumped to 1. A stored Integer.MAX_VALUE wraps to
        // Integer.MIN_VALUE, which is non-zero and is used as it is.
        if(notificationID == 0) notificationID++;

        int notificationColor;
        // getColor(int, Theme) exists only from API 23. Older levels need the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationColor = context.getResources().getColor(R.color.cyrifen_default_notification_color, null);
        } else {
            notificationColor = context.getResources().getColor(R.color.cyrifen_default_notification_color);
        }
        if(notification != null && notification.getBrandColour() != null) {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of colour names. Any other
            // string keeps the default notification colour.
            try {
                notificationColor = Color.parseColor(notification.getBrandColour());
            } catch (IllegalArgumentException ex) {
                // not a colour
            }
        }
        Notification android_notification = new NotificationCompat.Builder(context, notificationChannelId)
                .setAutoCancel(true)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getMessage())
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(getNotificationIcon())
                .setColor(notificationColor)
                .setCategory(NotificationCompat.CATEGORY_PROMO)
                .setGroup(notificationChannelId)
                .setContentIntent(createNotificationAction(context,
                        String.valueOf(notification.getNotificationId()),
                        notification.getData()))
                .build();

        // notificationId is a unique int for each notification that you must define
        NotificationManagerCompat.from(context).notify(notificationID, android_notification);
        // Save new notification ID to storage as latest
        storage.putInt(LATEST_NOTIFICATION_ID_KEY, notificationID);
        storage.flush();

        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".showNotification()");
        return notificationID;
    }

    /**
     * Finds the first notification in the sorted collection that has not exceeded frequency limit
     *
     * @param context Context
     * @param currentTime Moment when notification will be posted
     * @param ids List of IDs to accumulate log data for frequency limit verification
     * @param notificationSet Sorted set of GeofenceNotification instances from storage
     * @return First suitable notification ready to be posted
     */
    private static ScheduledNotification findSuitableNotification(@NonNull Context context,
                                                                 @NonNull Date currentTime,
                                                                 @NonNull Long[] ids,
                                                                 @NonNull LongSparseArray<ScheduledNotification> notificationSet)
    {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".findSuitableNotification()");
        // Store the geofence notification log
        ServiceInitializer.initialise(context);
        GeofenceNotificationManager.init(context);
        int dailyNotificationLimit = ServiceInitializer.getSettings().getMaxNotificationsPerDay();

        NotificationLog log = GeofenceNotificationManager.getNotificationLog();
        // Unlike shouldFetchOnlineNotification, a missing log does not stop the offline path. An
        // empty log counts nothing for today and has no previous dates, so the first active stored
        // ID is returned.
        if(log == null)
        {
            CyrifenLogger.log(CyrifenLogger.nullValue, "No notification log in storage, creating a new one");
            log = new NotificationLog();
        }
        CyrifenLogger.log(CyrifenLogger.nullValue, "Notification log = " + log.toString());

        // Check if daily limit is reached and if so return immediately
        int todayCount = log.getCount(currentTime);
        // With a daily limit of 0 or below, no offline notification is ever chosen.
        if(todayCount >= dailyNotificationLimit)
        {
            CyrifenLogger.log("NOTIFICATION", "User has reached the daily notification limit");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".findSuitableNotification()");
            return null; // User has reached the limit
        }

        // Find the first notification that matches criteria
        for (long id : ids)
        {
            CyrifenLogger.log("SDK_FLOW", "Checking notification ID " + id);
            // Check if this ID is stored locally and skip if not
            int index = notificationSet.indexOfKey(id);
            if(index < 0)
            {
                CyrifenLogger.log(CyrifenLogger.nullValue, "No notification in storage for ID " + id);
                continue;
            }

            // Get notification and check timings
            ScheduledNotification geofenceNotification = notificationSet.get(id);
            if(geofenceNotification.isActiveOn(currentTime) == false)
            {
                CyrifenLogger.log(CyrifenLogger.nullValue, "Timing " + NotificationLog.TIME_FORMAT.format(currentTime) + " doesn't fit notification timings: " + geofenceNotification.toString());
                continue;
            }

            // Check date last notification was posted for this ID
            // and figure if it can be posted again according to the criteria
            String prevDate = log.getMostRecentDate(id, currentTime);
            CyrifenLogger.log(CyrifenLogger.nullValue, "Previous notification date = " + prevDate);

            // If no record of previous notification, we found a suitable one to post
            if(prevDate == null)
            {
                CyrifenLogger.log("SDK_FLOW", "Found suitable notification: " + geofenceNotification);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".findSuitableNotification()");
                return geofenceNotification;
            }

            // Check if notification should be shown only once
            if (geofenceNotification.getFrequency() <= 0) {
                // Only display once
                CyrifenLogger.log(CyrifenLogger.nullValue, "Notification already shown once [frequency = "
                        + geofenceNotification.getFrequency() + "]");
            }
            // Check frequency with day difference
            else {
                long dayDifference = dayDifference(currentTime, prevDate);
                CyrifenLogger.log(CyrifenLogger.nullValue, "dayDifference = " + dayDifference);
                if (dayDifference >= geofenceNotification.getFrequency())
                {
                    // Found a suitable notification
                    CyrifenLogger.log("SDK_FLOW", "Found suitable notification: " + geofenceNotification);
                    CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".findSuitableNotification()");
                    return geofenceNotification;
                }
                else {
                    CyrifenLogger.log(CyrifenLogger.nullValue, "Notification already shown too recently [frequency = "
                            + geofenceNotification.getFrequency() + ", shown "
                            + dayDifference + " days ago]");
                }
            }
        }


        // If we reach this point no suitable notification was found
        CyrifenLogger.log("SDK_FLOW", "No suitable notification found");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".findSuitableNotification()");
        return null;
    }

    /**
     * Creates a PendingIntent to be fired when a notification is pressed
     *
     * @param context Context
     * @param notificationId String of notification ID to include in extras
     * @param notificationData String of the data included in the notification
     * @return PendingIntent
     */
    private static PendingIntent createNotificationAction(Context context,
                                                           String notificationId,
                                                           String notificationData)
    {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".createNotificationAction()");
        CyrifenLogger.log("SDK_FLOW", "Creating action for notification ID " + notificationId);
        // Get client app package name and target class
        String targetClass = SdkConfig.getNotificationTargetClass();
        String packageName = SdkConfig.getNotificationTargetPackage();
        CyrifenLogger.log(CyrifenLogger.nullValue, "targetClass = " + targetClass + " | packageName = " + packageName);

        // Check package name
        if(TextUtils.isEmpty(packageName))
        {
            CyrifenLogger.log("ERROR", "Can't create notification action, packageName is empty");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".createNotificationAction()");
            return null;
        }

        // If no targetClass is set explicitly, we'll try and use the package launch activity
        PendingIntent intent;
        Intent launchIntent;
        PackageManager packageManager = context.getPackageManager();
        // When no target class is configured, the package's launch activity opens on tap.
        if (TextUtils.isEmpty(targetClass)) {
            CyrifenLogger.log("WARNING", "targetClass is empty, trying to use launch intent");
            // Fetch launch intent;
            launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                CyrifenLogger.log("ERROR", "Can't create notification action, targetClass is empty and launchIntent is NULL");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".createNotificationAction()");
                return null;
            }
        } else {
            launchIntent = new Intent();
            launchIntent.setClassName(packageName, targetClass);
            CyrifenLogger.log("SDK_FLOW", "Successfully created PendingIntent for notification action");
        }

        putNotificationExtras(notificationId, launchIntent, notificationData);

        // Check if this intent can launch an activity
        boolean canLaunch = !packageManager.queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        if (canLaunch) {
            CyrifenLogger.log("SDK_FLOW", "PendingIntent is usable");
        } else {
            CyrifenLogger.log("WARNING", "PendingIntent is unusable, trying to use launch intent");
            // Fetch launch intent as fallback
            launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                CyrifenLogger.log("ERROR", "No launch intent found for package " + packageName);
                CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".createNotificationAction()");
                return null;
            }
            CyrifenLogger.log(CyrifenLogger.nullValue, "Launch intent is usable");

            // Put extras again with the fallback intent
            putNotificationExtras(notificationId, launchIntent, notificationData);
        }

        // Create the pending intent with fallback launch activity
        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".createNotificationAction()");
        intent = PendingIntent.getActivity(context, 18746553 + notificationId.hashCode(), launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        return intent;
    }

    /**
     * Pushes the needed extras to the notification intent
     *
     * @param notificationId String id of notification to include in extras
     * @param launchIntent Intent to fire on notification action
     * @param notificationData String of the data included in the notification
     */
    private static void putNotificationExtras(String notificationId, Intent launchIntent, String notificationData)
    {
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from outside an Activity
        // context. FLAG_ACTIVITY_CLEAR_TASK replaces the app's existing task with this one.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The host app reads these extra keys when the notification is tapped.
        launchIntent.putExtra("notification_id_geofence_cyrifen", notificationId);
        launchIntent.putExtra("notification_data_geofence_cyrifen", notificationData);
    }

    private static void notifyCallback(BooleanCallback callback, boolean value)
    {
        // A null callback is allowed and is skipped without error.
        if(callback != null) callback.onValueChanged(value);
    }

    private static Date parseDate(String date)
    {
        Date parsedDate;
        try
        {
            // An unparseable date becomes null here, and dayDifference turns that into
            // Integer.MIN_VALUE.
            parsedDate = NotificationLog.DAY_FORMAT.parse(date);
        }
        catch (ParseException ignored)
        {
            parsedDate = null;
        }

        return parsedDate;
    }

    private static long dayDifference(Date currDate, String prevDate)
    {
        Date prevParsedDate = parseDate(prevDate);
        // A stored date that can't be parsed yields Integer.MIN_VALUE. The caller only compares
        // this against a frequency above zero, so such an entry never counts as old enough and the
        // notification is treated as shown too recently.
        if(prevParsedDate == null) return Integer.MIN_VALUE;
        long diffInMillies = currDate.getTime() - prevParsedDate.getTime();
        // The conversion truncates toward zero, so a gap of 47 hours gives 1 day and 23 hours
        // gives 0. A previous date later than currDate gives a negative count, which never reaches
        // a positive frequency.
        long diff = TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS);
        return diff;
    }

}
