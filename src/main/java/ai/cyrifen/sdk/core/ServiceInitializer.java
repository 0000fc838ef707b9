package ai.cyrifen.sdk.core;

import android.content.Context;

import ai.cyrifen.sdk.data.SettingsStore;

import app.core.model.Endpoints;
import app.core.model.HttpMethod;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Opens the SDK's stores, hands WorkManager the context, and keeps the remote settings: the last
 * ones the server sent (kept in multi-process storage, with their endpoint list for the dispatch
 * workers), else the defaults.
 */
class ServiceInitializer {

    private static final String TAG = "ServiceInitializer";
    private static KeyValueStorage storage;
    private static RequestQueue requestQueue;
    private static RemoteSettings settings;

    static synchronized void initialise(Context context) {
        if (storage != null) return;
        CyrifenLogger.init(context);
        ContextInitializer.init(context);
        SettingsStore.init(context);
        storage = KeyValueStorage.open(context, "cyrifen_multi_process_storage");
        String stored = storage.getString("cyrifen_remote_settings", null);
        try {
            settings = stored == null ? null : RemoteSettings.fromJsonString(stored);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ": stored settings unreadable: " + e.getMessage());
        }
    }

    /**
     * Initialises, then asks the server for fresh settings.
     */
    static void start(Context context) {
        initialise(context);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Endpoints.settings.getUrl(), null,
                response -> store(RemoteSettings.fromServerSettings(response)),
                error -> CyrifenLogger.logNetworkErrorThrowable(HttpMethod.GET, "settings", error)) {
            @Override
            public Map<String, String> getHeaders() {
                return NetworkHelper.buildHeaders(storage, "GET", "", NetworkHelper.encodeBody(""), Endpoints.settings.getPath());
            }
        };
        request.setRetryPolicy(NetworkHelper.retryPolicy);
        request.setShouldCache(false);
        CyrifenLogger.logNetworkResponse(HttpMethod.GET, "settings");
        requestQueue.add(request);
    }

    private static synchronized void store(RemoteSettings remoteSettings) {
        remoteSettings.addDefaultEndpoint();
        settings = remoteSettings;
        try {
            storage.putString("cyrifen_remote_settings", remoteSettings.toJson().toString());
            storage.putString("endpoints", UrlRequest.toJsonString(remoteSettings.getEndpoints()));
            storage.flush();
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ": could not store settings: " + e.getMessage());
        }
    }

    /**
     * The server's settings once any arrived, else the defaults (which have no endpoints).
     */
    static synchronized RemoteSettings getSettings() {
        return settings != null ? settings : RemoteSettings.defaults();
    }

    /**
     * Asks the server for fresh settings once a day from now on (SettingsSyncWorker).
     */
    static void scheduleSettings() {
        WorkManager.getInstance().enqueueUniquePeriodicWork("cyrifen_settings_work", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(SettingsSyncWorker.class, 1, TimeUnit.DAYS)
                        .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                        .build());
    }

    static void stopSettings() {
        WorkManager.getInstance().cancelUniqueWork("cyrifen_settings_work");
    }
}
