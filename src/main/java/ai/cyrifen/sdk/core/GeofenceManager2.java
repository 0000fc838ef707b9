/*
 * Keeps the locally stored geofences in step with the server through asynchronous Volley requests.
 * syncGeofences needs init to have run first. When geofences already exist it posts the stored
 * checksum to the status endpoint, and when none exist it fetches the full list. A "changed"
 * status triggers the same fetch and then saves the new checksum. Every path reports true or false
 * to the caller's ConsentCallback, either from a Volley listener when the request finishes or at
 * once when the network is down or the response is malformed. The static storage doubles as the
 * initialised flag and feeds the request headers, while the static queue is created by init,
 * cleared by stop and recreated on demand.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.model.Endpoints;
import app.core.model.HttpMethod;

import app.ui.callback.ConsentCallback;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for managing geofences.
 */
public class GeofenceManager2 {

  private static final String TAG = "t";

  /**
   * Non-null only after init; it holds the last geofence checksum and is passed to header building
   * for every request.
   */
  private static KeyValueStorage storage;
  /**
   * Set to null by stop; the request methods recreate it from the given context before queuing.
   */
  private static RequestQueue requestQueue;

  private static void checkInitialised() {
    if (!isInitialised()) {
      throw new IllegalStateException(TAG + " has not yet been initialised.");
    }
  }

  private static boolean isInitialised() {
    return storage != null;
  }

  /**
   * GETs the full geofence list and hands the response to handleGeofencesResponse; an error
   * response or missing network reports failure instead.
   */
  private static void fetchGeofences(final Context context, @NonNull final ConsentCallback callback) {
    CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".fetchGeofences()");

    // Do not attempt to perform network request when network is not available
    if (!NetworkHelper.isNetworkAvailable(context)) {
      CyrifenLogger.log("NETWORK", "Network not available");
      completeWithFailure(callback);
      CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchGeofences()");
      return;
    }

    final Response.Listener<JSONArray> responseListener = new Response.Listener<JSONArray>() {
      @Override
      public void onResponse(final JSONArray response) {
        onGeofencesSuccess(context, callback, response);
      }
    };

    final Response.ErrorListener errorListener = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        onGeofencesError(callback, error);
      }
    };

    final JSONArray body = null;
    final JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, Endpoints.geofences.getUrl(), body, responseListener, errorListener) {
      @Override
      public Map<String, String> getHeaders() {
        // Headers are built for an empty body with no content type, matching this GET request,
        // which carries no body.
        return NetworkHelper.buildHeaders(storage, "GET", "", NetworkHelper.encodeBody(""), Endpoints.geofences.getPath());
      }
    };
    request.setTag(TAG);
    request.setRetryPolicy(NetworkHelper.retryPolicy);
    // Caching is off, so each sync reads the server's current list rather than a stored reply.
    request.setShouldCache(false);
    if (requestQueue == null) {
      CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");
      CyrifenLogger.log("ERROR", "Failed to make API call, requestQueue is null");
      requestQueue = Volley.newRequestQueue(context);
    }
    CyrifenLogger.logNetworkResponse(HttpMethod.GET, "geofences");
    requestQueue.add(request);
    CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".fetchGeofences()");
  }

  /**
   * Can be called repeatedly: the logger, geofence storage and key-value storage are set up only
   * once, but the queue is rebuilt if stop has cleared it. The logger is initialised first so that
   * the log calls that follow work.
   */
  public static void init(Context context) {
    if (!isInitialised()) {
      CyrifenLogger.init(context);
      CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
      GeofenceStorage.init(context);
      storage = KeyValueStorage.open(context, "cyrifen_multi_process_storage");
    }
    if (requestQueue == null) {
      requestQueue = Volley.newRequestQueue(context);
    }
  }

  private static void onGeofencesError(ConsentCallback callback, VolleyError error) {
    CyrifenLogger.logNetworkErrorThrowable(HttpMethod.GET, "geofences", error);
    completeWithFailure(callback);
  }

  /**
   * Checks with the server to see if the geofence have been updated since our last health-check.
   */
  private static void checkGeofenceStatus(final Context context, final ConsentCallback callback) {
    CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".checkGeofenceStatus()");

    // Do not attempt to perform network request when network is not available
    if (!NetworkHelper.isNetworkAvailable(context)) {
      CyrifenLogger.log("NETWORK", "Network not available");
      completeWithFailure(callback);
      CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".checkGeofenceStatus()");
      return;
    }

    String checksum = null;
    final JSONObject body = new JSONObject();
    try {
      // A missing checksum is sent as "unknown", for example when a fetch completed but no
      // checksum was ever saved.
      checksum = storage.getString("cyrifen_last_geofence_version", null);
      CyrifenLogger.log("STORAGE", "Local geofence checksum = " + (checksum == null ? "[unset]" : checksum));
      body.put("checksum", checksum == null ? "unknown" : checksum);
    } catch (JSONException e) {
      CyrifenLogger.log("JSON_ERROR", "Failed to load local geofence checksum from storage: " + e.getMessage());
    }

    final Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(final JSONObject response) {
        onGeofenceStatusSuccess(context, callback, response);
      }
    };

    final Response.ErrorListener errorListener = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        onGeofenceStatusError(callback, error);
      }
    };

    final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Endpoints.geofenceStatus.getUrl(), body, responseListener, errorListener) {
      @Override
      public Map<String, String> getHeaders() {
        // Headers are computed from the same body text that is sent, so they describe the actual
        // payload.
        return NetworkHelper.buildHeaders(storage, "POST", getBodyContentType(), NetworkHelper.encodeBody(body.toString()), Endpoints.geofenceStatus.getPath());
      }
    };
    request.setTag(TAG);
    request.setRetryPolicy(NetworkHelper.retryPolicy);
    request.setShouldCache(false);
    if (requestQueue == null) {
      CyrifenLogger.log("WARNING", "requestQueue is NULL, re-initialising queue....");
      requestQueue = Volley.newRequestQueue(context);
    }
    CyrifenLogger.logNetworkRequest(HttpMethod.POST, "geofences/status", body, false);
    requestQueue.add(request);
  }

  /**
   * Call this method to download current geofences from the server.
   */
  public static void syncGeofences(final Context context, final ConsentCallback callback) {
    // Delegates with returnNow false, so this overload always schedules a follow-up sync.
    syncGeofences(context, callback, false);
  }

  /**
   * Call this method to download current geofences from the server.
   *
   * @param context Application context
   */
  public static void syncGeofences(final Context context, final ConsentCallback callback, boolean returnNow) {
    CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".sync()");
    // Throws IllegalStateException if init has not opened storage.
    checkInitialised();

    boolean hasGeofences = hasStoredGeofences();

    if (hasGeofences) {
      CyrifenLogger.log("STORAGE", "Geofences found in storage");

      CyrifenLogger.log("SDK_FLOW", "Going to check geofences status");
      checkGeofenceStatus(context, callback);
    } else {
      CyrifenLogger.log("STORAGE", "No geofences in storage");

      CyrifenLogger.log("SDK_FLOW", "Going to fetch geofences");
      fetchGeofences(context, callback);
    }

    // The next run is scheduled right after the request is queued, not after it completes, because
    // the result arrives later on a Volley listener.
    if (!returnNow) {
      // Reschedule next run
      CyrifenLogger.log("SDK_FLOW", "Going to plan sync");
      GeofencesSyncWorker.schedule();
    }

    CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".sync()");
  }

  /**
   * Stop all geofence server requests.
   */
  public static void stop() {
    CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".stop()");
    if (requestQueue != null) {
      CyrifenLogger.log("SDK_FLOW", "Stopping requestQueue...");
      // Once stopped, the queue is nulled, so a later request builds a fresh queue rather than
      // reusing the stopped one.
      requestQueue.stop();
      requestQueue = null;
    }
    CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".stop()");
  }

  private static void completeWithSuccess(ConsentCallback callback) {
    // A null callback is allowed; the result is then simply dropped.
    if (callback == null) {
      return;
    }
    callback.onValueChanged(true);
  }

  private static void completeWithFailure(ConsentCallback callback) {
    if (callback == null) {
      return;
    }
    callback.onValueChanged(false);
  }

  private static void onGeofenceStatusSuccess(final Context context, final ConsentCallback callback, JSONObject response) {
    CyrifenLogger.logNetworkResponseBody(HttpMethod.POST, "geofences/status", response, false);
    handleGeofenceStatusResponse(context, response, callback);
  }

  private static void onGeofenceStatusError(ConsentCallback callback, VolleyError error) {
    CyrifenLogger.logNetworkErrorThrowable(HttpMethod.POST, "geofences/status", error);

    completeWithFailure(callback);
  }

  private static void onGeofencesSuccess(final Context context, final ConsentCallback callback, JSONArray response) {
    CyrifenLogger.logNetworkResponseArray(HttpMethod.GET, "geofences", response, false);
    handleGeofencesResponse(context, response, callback);
  }

  private static void handleGeofenceStatusResponse(final Context context, JSONObject response, final ConsentCallback callback) {
    // The response must hold a "data" object that contains "status"; each missing piece reports
    // failure and returns early.
    CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".handleGeofenceStatusResponse()");

    // Handle response and react according to geofence status
    // The data attribute is required and must contain a status
    if (response == null || !response.has("data")) {
      CyrifenLogger.log("ERROR", "Can't process geofence state, response is NULL or missing 'data' element");

      completeWithFailure(callback);

      CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofenceStatusResponse()");
      return;
    }

    final JSONObject data;
    try {
      data = response.getJSONObject("data");
    } catch (JSONException e) {
      CyrifenLogger.log("JSON_ERROR", "Failed to parse geofence state: " + e.getMessage());

      completeWithFailure(callback);

      CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofenceStatusResponse()");
      return;
    }

    if (data == null || !data.has("status")) {
      CyrifenLogger.log("ERROR", "'data' element is NULL or missing 'status' attribute");

      completeWithFailure(callback);

      CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofenceStatusResponse()");
      return;
    }

    try {
      final String status = data.getString("status");
      // Only the exact value "changed" triggers a download. Any other status, including an
      // unexpected one, counts as up to date and reports success.
      if ("changed".equals(status)) {
        CyrifenLogger.log("SDK_FLOW", "Geofences have been updated on the server");
        // Fetch updated geofences
        CyrifenLogger.log("SDK_FLOW", "Going to fetch geofences");
        // Wraps the caller's callback so the checksum from this response's data is saved only
        // after the download succeeds. A failed download keeps the old checksum, so the next sync
        // checks again.
        final ConsentCallback onFetchComplete = new ConsentCallback() {
          @Override
          public void onValueChanged(boolean wasSuccess) {
            // Update checksum for local geofences
            if (wasSuccess) try {
              // If data has no "checksum", the error is logged but success is still reported, and
              // the stored checksum stays unchanged.
              String checksum = data.getString("checksum");
              CyrifenLogger.log("SDK_FLOW", "Setting local geofences checksum to " + checksum);
              KeyValueStorage store = storage;
              store.putString("cyrifen_last_geofence_version", checksum);
              // Flushed before success is reported to the caller.
              store.flush();
            } catch (JSONException e) {
              CyrifenLogger.log("JSON_ERROR", "Failed to set local geofence checksum: " + e.getMessage());
            }
            // Report the download's result to the caller
            if (wasSuccess) GeofenceManager2.completeWithSuccess(callback); else completeWithFailure(callback);
          }
        };
        fetchGeofences(context, onFetchComplete);
      } else {
        CyrifenLogger.log("SDK_FLOW", "Geofences have not been updated on the server");

        completeWithSuccess(callback);
      }
    } catch (JSONException e) {
      CyrifenLogger.log("JSON_ERROR", "Failed to parse geofence status: " + e.getMessage());
    }

    CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofenceStatusResponse()");
  }

  private static void handleGeofencesResponse(final Context context, JSONArray response, ConsentCallback callback) {
    CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".handleGeofencesResponse()");

    final Gson gson = new Gson();
    final int size = response.length();
    // An empty list reports success without calling storeServerGeofences, so the stored geofences
    // are left as they are.
    if (size == 0) {
      CyrifenLogger.log("STORAGE", "No geofences to store");
      completeWithSuccess(callback);
      CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".storeGeofences()");
      return;
    }

    CyrifenLogger.log("DATABASE", "Storing " + size + " geofences");
    List<Geofence> geofences = new ArrayList<Geofence>(size);
    // Gson maps each object onto Geofence by field name. An element that is not a JSON object is
    // logged and skipped, so five elements with one bad one store four.
    for (int i = 0; i < size; i++) {
      try {
        geofences.add(gson.fromJson(response.getJSONObject(i).toString(), Geofence.class));
      } catch (JSONException e) {
        CyrifenLogger.log("JSON_ERROR", "Failed to parce geofences response: " + e.getMessage());
      }
    }
    // Success is reported after storing, even if some elements were skipped.
    GeofenceStorage.storeServerGeofences(geofences);
    completeWithSuccess(callback);

    CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".handleGeofencesResponse()");
  }

  private static boolean hasStoredGeofences() {
    // A count above zero makes syncGeofences run the status check; zero makes it run a full fetch.
    return GeofenceStorage.getStoredGeofenceCount() > 0L;
  }
}
