/*
 * Stores tracked interactions in a Realm-backed store and posts them in one batch to the consumer
 * interactions endpoint, gated by tracking consent and a five-minute throttle. addInteraction
 * stores an event and calls upload, which asks shouldUpload and then runs uploadBatch; the Volley
 * response or error handler later reports the outcome through the optional BooleanCallback. All
 * state lives in static fields shared by every caller: init must run first, requestQueue doubles
 * as the initialised marker, and the uploading flag keeps a second batch from starting while one
 * is in flight. The time of the last successful upload is kept in a single RowIdObject row.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ui.callback.BooleanCallback;
import app.core.model.ConsentStatus;
import app.core.model.Endpoints;
import app.core.model.HttpMethod;
import app.core.model.PermissionType;
import app.core.util.RealmManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Handles uploading of stored interactions to the BE */
public class InteractionUploader {

    private static final String logTag = "p";

    private static RequestQueue requestQueue;				// Networking queue for Volley
    private static KeyValueStorage storage;
    private static RealmStore<TouchpointEvent> interactionStore;
    /**
     * Set at the start of uploadBatch and cleared only by failUpload or completeUpload, so every
     * exit path of a batch must end in one of those or later uploads stay blocked.
     */
    private static boolean uploading = false;

    private static boolean isInitialised(){
        return requestQueue != null;
    }

    private static void checkInitialised(){
        if(!isInitialised()){
            throw new IllegalStateException(logTag + " has not yet been initialised.");
        }
    }

    /**
     * A second call returns at once. The request queue is created last, so isInitialised reports
     * true only once storage and the interaction store exist.
     */
    public static void init(@NonNull Context context) {
        if(isInitialised()){
            return;
        }

        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW", "Initialising " + logTag);

        ConsentManager.initialise(context);
        storage = KeyValueStorage.open(context, "cyrifen_multi_process_storage");
        interactionStore = new RealmStore<>(context);
        requestQueue = Volley.newRequestQueue(context);
    }

    /** Uploads the stored interactions if allowed */
    public static void upload(BooleanCallback callback){
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".upload()");

        // When nothing may be sent, the callback still gets true, since having nothing to upload
        // is not a failure. Otherwise the outcome arrives later, on the Volley response or error
        // path.
        if(!shouldUpload()){
            CyrifenLogger.log("SDK_FLOW", logTag + " No upload allowed at this time");
            if (callback != null) callback.onValueChanged(true);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".upload()");
            return;
        }

        uploadBatch(callback);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".upload()");
    }

    /**
     * Both finishers invoke the callback before clearing uploading, so a callback that calls
     * upload again is turned away as already in progress and gets true at once.
     */
    private static void failUpload(BooleanCallback callback) {
        if(callback == null){
            uploading = false;
            return;
        }

        callback.onValueChanged(false);
        uploading = false;
    }

    private static void completeUpload(BooleanCallback callback) {
        if(callback == null){
            uploading = false;
            return;
        }

        callback.onValueChanged(true);
        uploading = false;
    }

    /** Uploads the stored interactions in a single request */
    private static void uploadBatch(BooleanCallback callback){
        uploading = true;

        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".uploadBatch()");

        final JSONObject body = buildUploadJson();
        if(body == null){
            failUpload(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".uploadBatch()");
            return;
        }

        // The batch holds the interactions stored so far; later ones wait for the next batch.
        final int batchSize = body.optJSONArray("interactions").length();
        // Holds the advertising id for the ad_id path segment; it is null when no advertising id
        // is available.
        final HashMap<String, Object> params = buildRequestParams();
        Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST,
                Endpoints.consumerInteractions.buildUrl(params),
                body,
                response -> handleUploadResponse(callback, response, batchSize),
                error -> handleUploadError(callback, error)) {

            // Request headers
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built from the same method, content type, encoded body and path as
                // the request itself.
                return NetworkHelper.buildHeaders(storage, "POST", getBodyContentType(), NetworkHelper.encodeBody(body.toString()), Endpoints.consumerInteractions.buildPath(params));
            }
        };
        request.setTag(logTag);
        request.setRetryPolicy(NetworkHelper.retryPolicy);
        request.setShouldCache(false);

        if(requestQueue == null){
            CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is NULL");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".uploadBatch()");
            failUpload(callback);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".uploadBatch()");
            return;
        }

        // The endpoint string is only a fixed label for the log; the real URL comes from buildUrl.
        CyrifenLogger.logNetworkRequest(HttpMethod.POST, "consumers/:ad_id/interact", body, false);
        requestQueue.add(request);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".uploadBatch()");
    }

    private static void handleUploadResponse(BooleanCallback callback, JSONObject data, int batchSize){
        CyrifenLogger.logNetworkResponseBody(HttpMethod.POST, "consumers/:ad_id/interact", data, false);

        if(data == null){
            CyrifenLogger.log("WARNING", "uploadBatch: response is null");
            failUpload(callback);
            return;
        }

        // The server must answer with "data": 1. {"data":0} or a non-number counts as a failed
        // batch, and a missing or null "data" as an error; in every failure case the events stay
        // stored for a later attempt.
        if(!data.has("data") || data.isNull("data")){
            CyrifenLogger.log("ERROR", "Could not process batch interact, response is NULL or missing 'data' element");
            failUpload(callback);
            return;
        }else if(data.optInt("data", 0) == 1){
            CyrifenLogger.log("SDK_FLOW", "Batch interact succeeded");
            // Clearing and re-storing keeps the events added after the request was built: with a
            // batch of 3 and 5 stored now, the first 3 are treated as sent and the last 2 are
            // written back.
            List<TouchpointEvent> stored = interactionStore.getAll(TouchpointEvent.class);
            interactionStore.clearAll(TouchpointEvent.class);
            // Interactions stored while the batch was on its way come after it and are kept
            for (TouchpointEvent event : stored.subList(batchSize, stored.size())) interactionStore.store(event);
            // Recording the time only on success starts the five-minute wait, while a failure
            // keeps the old time so the next call may retry at once.
            setLastUploadTime(System.currentTimeMillis());
            completeUpload(callback);
        }else{
            CyrifenLogger.log("WARNING", "Batch interact failed, data is " + data.optInt("data", 0));
            failUpload(callback);
        }
    }

    private static boolean shouldUpload(){
        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".shouldUpload()");

        // Checked before checkInitialised, so a refusal because an upload is in progress never
        // throws.
        if(uploading){
            CyrifenLogger.log("SDK_FLOW", logTag + " -- No, upload is already in progress!");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".shouldUpload()");
            return false;
        }

        checkInitialised();

        // Don't send anything if the user does not accept tracking consent
        if(ConsentManager.getConsentState(PermissionType.TRACKING) != ConsentStatus.ACCEPTED){
            CyrifenLogger.log("SDK_FLOW", logTag + " -- No, no consent given");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".shouldUpload()");
            return false;
        }

        // Counts the events straight from Realm and closes that instance before going on.
        Realm realm = RealmManager.openRealm();
        long count = realm.where(TouchpointEvent.class).count();
        realm.close();
        if(count <= 0){
            CyrifenLogger.log("SDK_FLOW", logTag + " -- No, no interactions in storage");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".shouldUpload()");
            return false;
        }

        long lastUpload = getLastUploadTime();
        long delta = System.currentTimeMillis() - lastUpload;

        CyrifenLogger.log("SDK_FLOW", logTag + " Last uploaded " + delta/(60*1000) + " minutes ago [" + delta + "ms]");
        // Example: 299000 ms since the last upload is under the 300000 ms limit, so there is no
        // upload; 300000 ms or more allows one.
        if(delta < 5*60*1000){
            CyrifenLogger.log("SDK_FLOW", logTag + " -- No, not long ago enough");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".shouldUpload()");
            return false;
        }

        CyrifenLogger.log("SDK_FLOW", logTag + " -- Yes");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".shouldUpload()");
        return true;
    }

    private static void handleUploadError(BooleanCallback callback, VolleyError error) {
        CyrifenLogger.logNetworkErrorThrowable(HttpMethod.POST, "consumers/:ad_id/interact", error);
        failUpload(callback);
    }

    private static void setLastUploadTime(long timestamp){
        checkInitialised();

        Realm rm = RealmManager.openRealm();
        try{
            rm.executeTransaction(realm -> applyLastUploadTime(rm, timestamp, realm));
        }finally {
            rm.close();
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".store()");
        }
    }

    private static void applyLastUploadTime(Realm rm, long timestamp, Realm realm) {
        // A single RowIdObject row is reused, with its rowId field holding the last upload time; a
        // default row is created when none exists yet.
        RowIdObject idObject = rm.where(RowIdObject.class).findFirst();
        if(idObject == null){
            idObject = RowIdObject.createDefault();
        }
        idObject.realmSet$rowId(timestamp);
        rm.insertOrUpdate(idObject);
    }

    private static long getLastUploadTime(){
        checkInitialised();

        Realm rm = RealmManager.openRealm();
        try {
            RowIdObject idObject = rm.where(RowIdObject.class).findFirst();
            if(idObject == null) idObject = RowIdObject.createDefault();
            // With no row stored, the default row's rowId is returned instead.
            return idObject.realmGet$rowId();
        } finally {
            rm.close();
        }
    }

    /**
     * Add an interaction to the collection of interactions to be sent to the server.
     *
     * @param event TouchpointEvent recorded
     * @param callback optional callback to notify the caller of the upload result.
     *
     * @return true if the interaction was stored for upload, false otherwise
     */
    public static boolean addInteraction(TouchpointEvent event, BooleanCallback callback){
        // Throws IllegalStateException before init. The event must not be null, because its
        // toString is logged.
        checkInitialised();

        CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".add()");
        // CyrifenLogger treats the null tag as no tag: no prefix is written to the file, and
        // logcat gets info level.
        CyrifenLogger.log(CyrifenLogger.nullValue, "Interaction = " + event.toString());

        if(ConsentManager.getConsentState(PermissionType.TRACKING) != ConsentStatus.ACCEPTED){
            CyrifenLogger.log("SDK_FLOW", "Tracking not allowed, won't store interaction");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".add()");
            return false;
        }

        CyrifenLogger.log("SDK_FLOW", "Adding interaction");
        interactionStore.store(event);
        // The return value only tells whether the event was stored; whether it was also uploaded
        // is reported through the callback.
        upload(callback);

        CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".add()");
        return true;
    }

    private static JSONObject buildUploadJson(){
        JSONObject body = new JSONObject();

        // Every stored event goes into the body as {"interactions": [...]}, and the array's length
        // becomes the batch size used once the response arrives; a JSON error returns null and the
        // batch fails.
        List<TouchpointEvent> data = interactionStore.getAll(TouchpointEvent.class);

        try {
            JSONArray array = JsonModel.toJsonArray(data);
            body.put("interactions", array);
            CyrifenLogger.log("SDK_FLOW", "Campaign data: " + array.toString());
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", e.getMessage());
            return null;
        }

        return body;
    }

    private static HashMap<String, Object> buildRequestParams() {
        String adId = AdvertisingManager.getAdvertisingId();
        if(adId == null) {
            return null;
        }

        final HashMap<String, Object> params = new HashMap<>();

        params.put("ad_id", adId);

        return params;
    }

    public static boolean addNotificationInteraction(long trigger_time){
        // Example: a trigger_time of 1234 gives the third argument "_notification_1234_". The
        // event goes through addInteraction with no callback, so it too needs init and tracking
        // consent.
        TouchpointEvent event = new TouchpointEvent("_default_", "_default_", "_notification_" + trigger_time + "_");
        return addInteraction(event, null);
    }
}
