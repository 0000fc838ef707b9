/*
 * Stand-in for the location SDK's backend (ai.cyrifen.sdk.core), part of the stub server: answers
 * /api/2/ (settings, consent texts per language, geofences with their checksum status, geofence
 * notifications and triggers, interactions) from data/sdk-*.json and keeps what it is sent (each
 * device's consent answers, its user profile, interactions, locations posted to the tracking
 * endpoint /api/1/track). The SDK finds it through the system properties
 * "cyrifen.server" and "cyrifen.tracking".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SdkBackend {

    private final JsonObject settings = load("sdk-settings.json").getAsJsonObject();
    private final JsonArray notifications = load("sdk-notifications.json").getAsJsonArray();
    private final JsonArray consentTexts = load("sdk-consents.json").getAsJsonArray();
    /** The server's geofences; their checksum changes whenever they do. */
    public final JsonArray geofences = load("sdk-geofences.json").getAsJsonArray();
    /** How often the geofences were downloaded, their status checked, the notification texts downloaded. */
    public int geofenceDownloads;
    public int geofenceStatusChecks;
    public int notificationDownloads;
    /** What the SDK sent: each interaction, and each location posted for tracking. */
    public final List<JsonObject> interactions = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> locations = Collections.synchronizedList(new ArrayList<>());
    /** Per advertising id: the last answer of each consent type, and the user profile. */
    public final Map<String, Map<String, JsonObject>> consents = new ConcurrentHashMap<>();
    public final Map<String, JsonObject> consumers = new ConcurrentHashMap<>();

    /** Adds the SDK's paths to the server. */
    public void register(HttpServer http) {
        http.createContext("/api/2/", this::answer);
        http.createContext("/api/1/track", this::answer);
    }

    public String checksum() {
        return Integer.toHexString(geofences.toString().hashCode());
    }

    private void answer(HttpExchange ex) throws IOException {
        try {
            handle(ex);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            send(ex, 500, error);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        String route = String.join("/", java.util.Arrays.copyOfRange(path, 3, path.length));
        JsonObject answer = new JsonObject();
        if (route.equals("track")) {
            body(ex).getAsJsonObject().getAsJsonArray("locations").forEach(l -> locations.add(l.getAsJsonObject()));
            send(ex, 200, answer);
        } else if (route.equals("settings")) {
            send(ex, 200, settings);
        } else if (route.matches("consents/[^/]+/android")) {
            JsonArray texts = new JsonArray();
            consentTexts.forEach(t -> {
                if (t.getAsJsonObject().get("language").getAsString().equals(path[4])) texts.add(t);
            });
            answer.add("data", texts);
            send(ex, 200, answer);
        } else if (route.equals("consent") && ex.getRequestMethod().equals("POST")) {
            JsonObject consent = body(ex).getAsJsonObject();
            consents.computeIfAbsent(consent.get("ad_id").getAsString(), id -> new ConcurrentHashMap<>())
                    .put(consent.get("type").getAsString(), consent);
            answer.addProperty("data", 1);
            send(ex, 200, answer);
        } else if (route.matches("consent(/[^/]+)?")) {
            JsonArray given = new JsonArray();
            consents.getOrDefault(path.length > 4 ? path[4] : "", Collections.emptyMap()).values().forEach(given::add);
            answer.add("data", given);
            send(ex, 200, answer);
        } else if (route.matches("consumers/[^/]+")) {
            consumers.put(path[4], body(ex).getAsJsonObject());
            answer.addProperty("data", 1);
            send(ex, 200, answer);
        } else if (route.equals("geofences")) {
            geofenceDownloads++;
            send(ex, 200, geofences);
        } else if (route.equals("geofences/status")) {
            JsonObject data = new JsonObject();
            geofenceStatusChecks++;
            String sent = body(ex).getAsJsonObject().get("checksum").getAsString();
            data.addProperty("status", sent.equals(checksum()) ? "unchanged" : "changed");
            data.addProperty("checksum", checksum());
            answer.add("data", data);
            send(ex, 200, answer);
        } else if (route.matches("geofences/[^/]+/notifications/[^/]+")) {
            notificationDownloads++;
            answer.add("data", notifications);
            send(ex, 200, answer);
        } else if (route.matches("geofences/[^/]+/trigger")) {
            answer.add("data", trigger(body(ex).getAsJsonObject()));
            send(ex, 200, answer);
        } else if (route.matches("consumers/[^/]+/interact")) {
            body(ex).getAsJsonObject().getAsJsonArray("interactions").forEach(i -> interactions.add(i.getAsJsonObject()));
            answer.addProperty("data", 1);
            send(ex, 200, answer);
        } else {
            answer.addProperty("error", "not found");
            send(ex, 404, answer);
        }
    }

    /** The first notification of the geofence's "nids" ("1|2") that the server has, in the server's form. */
    private JsonObject trigger(JsonObject request) {
        if (!request.has("nids")) return null;
        for (String nid : request.get("nids").getAsString().split("\\|")) {
            for (JsonElement n : notifications) {
                if (n.getAsJsonObject().get("nid").getAsString().equals(nid)) {
                    JsonObject data = n.getAsJsonObject().deepCopy();
                    data.addProperty("nid", nid);
                    return data;
                }
            }
        }
        return null;
    }

    private static JsonElement load(String name) {
        try (InputStream in = SdkBackend.class.getResourceAsStream("data/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private static JsonElement body(HttpExchange ex) throws IOException {
        return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
