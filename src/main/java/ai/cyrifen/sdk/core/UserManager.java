package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.model.Endpoints;
import app.core.model.HttpMethod;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    private static final String TAG = "m";

    private static RequestQueue requestQueue;
    private static KeyValueStorage storage;
    private static UserProfile user;

    /**
     * Every public entry point except initialise throws IllegalStateException until initialise has
     * run.
     */
    private static void ensureInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException("CyrifenUserManager has not yet been initialised.");
        }
    }

    private static JSONObject buildRequestBody() {
        JSONObject body = new JSONObject();

        try {
            body.put("lang", user.language.getLocale());
            return body;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null when no advertising ID exists yet, which stops the upload.
     */
    private static HashMap<String, Object> adIdParams() {
        String adId = AdvertisingManager.getAdvertisingId();
        if (adId == null) {
            return null;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("ad_id", adId);
        return params;
    }

    /**
     * Reloads from storage on every call, so edits made by another process are seen.
     */
    public static UserProfile getUser() {
        ensureInitialised();
        loadUser();
        return user;
    }

    public static String getLanguageCode() {
        UserProfile u = UserManager.getUser();
        if (u != null && u.language != null) return u.language.getLocale();
        else return Locale.getDefault().toString();
    }

    private static boolean isInitialised() {
        return storage != null;
    }

    /**
     * Missing or empty stored JSON gives a fresh profile from the device locale. Malformed JSON is
     * logged and leaves the previous user in place, which may be null.
     */
    private static void loadUser() {
        ensureInitialised();

        String userJson = storage.getString("cyrifen_user", "");

        if (userJson == null || userJson.isEmpty()) {
            //Create empty user
            user = new UserProfile();
            return;
        }

        try {
            user = UserProfile.fromJsonString(userJson);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".load(): " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns without sending when the user, ad ID params, body or request queue is null. Throws
     * IllegalStateException before initialise.
     */
    public static void upload() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".upload()");
        loadUser();

        if (user == null) {
            //User hasn't been set yet
            CyrifenLogger.log("SDK_FLOW", "User is null, nothing to upload");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
            return;
        }

        final HashMap<String, Object> params = adIdParams();
        if (params == null) {
            //Ad ID not available yet
            CyrifenLogger.log("SDK_FLOW", "No ad ID available yet, nothing to upload");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
            return;
        }

        final JSONObject body = buildRequestBody();
        if (body == null) {
            CyrifenLogger.log("WARNING", "Couldn't create request body, nothing to upload");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
            return;
        }

        final Request<JSONObject> uploadUserRequest = new JsonObjectRequest(
                1, // POST
                Endpoints.consumers.buildUrl(params),
                body,
                response -> onUploadSuccess(response),
                error -> onUploadError(error)
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return NetworkHelper.buildHeaders(
                        storage,
                        "POST",
                        getBodyContentType(),
                        NetworkHelper.encodeBody(body.toString()),
                        Endpoints.consumers.buildPath(params)
                );
            }
        };

        uploadUserRequest.setTag(TAG);
        uploadUserRequest.setRetryPolicy(NetworkHelper.retryPolicy);
        uploadUserRequest.setShouldCache(false);

        // The request queue is checked only after the request is built; when it is null nothing is
        // sent.
        if (requestQueue == null) {
            CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is NULL");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
            return;
        }

        CyrifenLogger.logNetworkRequest(HttpMethod.POST, "consumers/:ad_id", body, false);

        requestQueue.add(uploadUserRequest);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".upload()");
    }

    /**
     * Repeat calls keep the existing storage and only recreate a missing request queue.
     */
    public static void initialise(@NonNull Context context) {
        if (!isInitialised()) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
            storage = KeyValueStorage.open(context, "cyrifen_multi_process_storage");
            requestQueue = Volley.newRequestQueue(context);
        } else if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * The response is only logged; nothing is stored.
     */
    private static void onUploadSuccess(JSONObject response) {
        CyrifenLogger.logNetworkResponseBody(HttpMethod.POST, "consumers/:ad_id", response, false);
    }

    //Error callback

    private static void onUploadError(VolleyError error) {
        CyrifenLogger.logNetworkErrorThrowable(HttpMethod.POST, "consumers/:ad_id", error);
    }
}
