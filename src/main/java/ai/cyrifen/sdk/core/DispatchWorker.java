package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the locations stored since the last dispatch to every endpoint of the input data, then
 * deletes them. A failed endpoint makes WorkManager retry the whole batch later.
 */
public class DispatchWorker extends Worker {

    public DispatchWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        KeyValueStorage storage = KeyValueStorage.getDefault(context);
        LocationDataStore store = new LocationDataStore(DatabaseHelper.getDatabase(context));
        long since = storage.getLong("last_dispatch_timestamp", 0L);
        List<LocationEvent> locations = store.getAfter(since);
        if (locations == null || locations.isEmpty()) return Result.success();
        try {
            List<UrlRequest> endpoints = UrlRequest.fromJsonString(getInputData().getString("endpoints"));
            JSONArray array = new JSONArray();
            for (LocationEvent location : locations) array.put(location.toJson());
            byte[] body = new JSONObject().put("locations", array).toString().getBytes(StandardCharsets.UTF_8);
            for (UrlRequest endpoint : endpoints) {
                if (!post(endpoint, body)) return Result.retry();
            }
        } catch (JSONException | IOException e) {
            CyrifenLogger.log("ERROR", "Dispatch failed: " + e.getMessage());
            return Result.retry();
        }
        long last = locations.get(locations.size() - 1).getTimestamp().getTime();
        storage.putLong("last_dispatch_timestamp", last).flush();
        store.deleteBefore(last);
        return Result.success();
    }

    private static boolean post(UrlRequest endpoint, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint.getUrl()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (endpoint.getHeaders() != null) {
                for (Map.Entry<String, String> header : endpoint.getHeaders().entrySet()) connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            CyrifenLogger.log("NETWORK", "Dispatched " + body.length + " bytes to " + endpoint.getUrl() + ": " + code);
            return code >= 200 && code < 300;
        } finally {
            connection.disconnect();
        }
    }
}
