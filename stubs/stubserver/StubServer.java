/*
 * Stand-in for the app's backend, which cannot be had: the API host, the Thumbor image host and the
 * places/geocoding host in one small HTTP server on 127.0.0.1. It answers the requests of the API
 * interfaces in com.torritro.folderfan.api from the JSON files in data/ beside it (shops, categories,
 * brochures with pages and hotspots, products, a contest, places, login tokens), serves the placeholder images
 * in data/images/ and keeps in memory what it is sent (favourites, shop subscriptions, contest
 * registrations, device records, statistics). The app finds it through the system property
 * "folderfan.server" (see api.Config). Run: java stubserver.StubServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class StubServer {
    private static final long DAY = 24 * 60 * 60;
    private static final int PAGE_SIZE = 20;

    private final HttpServer http;
    private final JsonArray shops = load("shops.json").getAsJsonArray();
    private final JsonArray categories = load("categories.json").getAsJsonArray();
    private final JsonArray brochures = load("brochures.json").getAsJsonArray();
    private final JsonArray places = load("places.json").getAsJsonArray();
    private final JsonArray products = load("products.json").getAsJsonArray();
    /** The contest served; a test may change it (no live contest, a new one) where the backend would. */
    public final JsonObject contest = load("contest.json").getAsJsonObject();
    private final JsonObject users = load("users.json").getAsJsonObject();

    /** What the server was sent: favourite shop ids per login token, subscribed shop ids per device. */
    public final Map<String, Set<String>> favourites = new HashMap<>();
    public final Map<String, Set<String>> subscriptions = new HashMap<>();
    public final List<JsonObject> registrations = Collections.synchronizedList(new ArrayList<>());
    /** The record of each device id: push_token, general_alert, badge as last sent. */
    public final Map<String, JsonObject> devices = new HashMap<>();
    /** Each statistic as {"path": request path, "body": request body}. */
    public final List<JsonObject> statistics = Collections.synchronizedList(new ArrayList<>());
    /** The location SDK's part of the server. */
    public final SdkBackend sdk = new SdkBackend();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, error(String.valueOf(e)));
            }
        });
        sdk.register(http);
        http.start();
    }

    /** Starts the server on the port, or on a free one for 0. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** Scheme, host and port, e.g. "http://127.0.0.1:41234", the value for "folderfan.server". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server at " + server.url() + " (set -Dfolderfan.server=" + server.url() + ")");
    }

    private static JsonElement load(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("data/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Map<String, List<String>> query = query(ex.getRequestURI().getRawQuery());
        String[] s = path.replaceFirst("^/", "").split("/");
        if (path.startsWith("/images/") || path.startsWith("/thumbor/")) {
            // A Thumbor URL ends with the URL of the original image.
            image(ex, s[s.length - 1]);
        } else if (path.startsWith("/maps/api/")) {
            send(ex, 200, places(path.substring("/maps/api/".length()), query));
        } else if (s[0].equals("api") && s.length > 1 && s[1].equals("v3")) {
            String token = token(ex);
            // The shop list that favourites are picked from is open to all; the rest of v3 is a logged in user's.
            if (token == null && !(method.equals("GET") && s.length == 3 && s[2].equals("shops"))) {
                send(ex, 401, error("unauthorized"));
            } else {
                favourites(ex, method, s, query, favourites.computeIfAbsent(token, t -> new LinkedHashSet<>()));
            }
        } else if (s[0].equals("api") && s.length > 1) {
            api(ex, method, s, query);
        } else {
            send(ex, 404, error("not_found"));
        }
    }

    private void api(HttpExchange ex, String method, String[] s, Map<String, List<String>> q) throws IOException {
        String route = method + " " + s[1] + (s.length > 3 ? "/*/" + s[3] : s.length > 2 ? "/*" : "");
        String id = s.length > 2 ? s[2] : null;
        switch (route) {
            case "GET brochures":
                send(ex, 200, brochureList(q, b -> true));
                return;
            case "GET brochures/*":
                JsonObject brochure = find(brochures, id);
                send(ex, brochure == null ? 404 : 200, brochure == null ? error("not_found") : brochureJson(brochure));
                return;
            case "GET brochures/*/similar":
                JsonObject of = find(brochures, id);
                if (of == null) {
                    send(ex, 404, error("not_found"));
                    return;
                }
                JsonObject similar = brochureList(q, b -> !b.get("id").equals(of.get("id")) && b.get("category").equals(of.get("category")));
                similar.addProperty("total_count", live(b -> !b.get("id").equals(of.get("id")) && b.get("category").equals(of.get("category"))).size());
                send(ex, 200, similar);
                return;
            case "GET brochures/*/shops":
                JsonObject owner = find(brochures, id);
                if (owner == null) {
                    send(ex, 404, error("not_found"));
                    return;
                }
                Double lat = number(q, "lat"), lng = number(q, "lng");
                JsonObject shop = shopJson(find(shops, owner.get("shop_id").getAsString()), lat, lng);
                JsonArray list = new JsonArray();
                // Strict: only when the shop is within 25 km of the point.
                if (!"true".equals(first(q, "strict")) || (lat != null && lng != null && !shop.get("location").isJsonNull()
                        && shop.getAsJsonObject("location").get("distance").getAsDouble() <= 25000)) {
                    list.add(shop);
                }
                send(ex, 200, wrap("shops", list));
                return;
            case "POST brochures/*/visits":
            case "POST brochures/*/page_times":
            case "POST brochures/*/hotspot_statistics":
            case "POST hotspots/*":
                JsonObject stat = new JsonObject();
                stat.addProperty("path", ex.getRequestURI().getPath());
                stat.add("body", body(ex));
                statistics.add(stat);
                send(ex, 204, null);
                return;
            case "GET shops":
                List<String> ids = q.get("ids[]");
                JsonArray found = new JsonArray();
                for (JsonElement e : shops) {
                    if (ids == null || ids.contains(e.getAsJsonObject().get("id").getAsString())) {
                        found.add(shopJson(e.getAsJsonObject(), null, null));
                    }
                }
                send(ex, 200, wrap("shops", ids == null ? page(found, q, PAGE_SIZE) : found));
                return;
            case "GET shops/*":
                if (!"area".equals(id)) {
                    send(ex, 404, error("not_found"));
                    return;
                }
                List<JsonObject> inside = new ArrayList<>();
                for (JsonElement e : shops) {
                    JsonObject at = e.getAsJsonObject().get("location").isJsonNull() ? null : e.getAsJsonObject().getAsJsonObject("location");
                    if (at != null && at.get("lat").getAsDouble() >= number(q, "south") && at.get("lat").getAsDouble() <= number(q, "north")
                            && at.get("lng").getAsDouble() >= number(q, "west") && at.get("lng").getAsDouble() <= number(q, "east")) {
                        inside.add(shopJson(e.getAsJsonObject(), number(q, "lat"), number(q, "lng")));
                    }
                }
                inside.sort((a, b) -> Double.compare(a.getAsJsonObject("location").get("distance").getAsDouble(), b.getAsJsonObject("location").get("distance").getAsDouble()));
                JsonArray area = new JsonArray();
                inside.forEach(area::add);
                send(ex, 200, wrap("shops", area));
                return;
            case "GET categories":
                send(ex, 200, wrap("categories", categories));
                return;
            case "GET contest":
                send(ex, 200, contestJson());
                return;
            case "POST contests/*/registrations":
                register(ex, id);
                return;
            case "GET search":
            case "GET search/*":
                send(ex, 200, search(String.valueOf(first(q, "q")).toLowerCase(Locale.ROOT), id != null));
                return;
            case "PUT devices/*":
                device(ex, id);
                return;
            case "GET subscriptions":
            case "PUT subscriptions":
                subscriptions(ex, method, first(q, "device_id"));
                return;
            default:
                send(ex, 404, error("not_found"));
        }
    }

    /** Routes under v3/, which need a valid login; favs holds the favourite shop ids of that login. */
    private void favourites(HttpExchange ex, String method, String[] s, Map<String, List<String>> q, Set<String> favs) throws IOException {
        String route = method + " " + String.join("/", java.util.Arrays.copyOfRange(s, 2, s.length));
        if (route.equals("GET shops")) {
            JsonArray all = new JsonArray();
            shops.forEach(e -> all.add(shopJson(e.getAsJsonObject(), null, null)));
            send(ex, 200, wrap("shops", page(all, q, PAGE_SIZE)));
        } else if (route.equals("GET favourites")) {
            send(ex, 200, brochureList(q, b -> favs.contains(b.get("shop_id").getAsString())));
        } else if (route.equals("GET favourites/shops")) {
            send(ex, 200, ids(favs));
        } else if (route.equals("POST favourites")) {
            List<String> add = new ArrayList<>(q.getOrDefault("ids[]", Collections.emptyList()));
            if (q.containsKey("id")) {
                add.addAll(q.get("id"));
            }
            for (String id : add) {
                if (find(shops, id) == null) {
                    send(ex, 422, error("unknown_shop"));
                    return;
                }
            }
            favs.addAll(add);
            send(ex, 200, ids(favs));
        } else if (method.equals("DELETE") && s.length == 4 && s[2].equals("favourites")) {
            favs.remove(s[3]);
            send(ex, 200, ids(favs));
        } else {
            send(ex, 404, error("not_found"));
        }
    }

    /**
     * Shops, live brochures (by shop name) and products whose name holds the text; as suggestions,
     * the shops and the names of matching products and categories.
     */
    private JsonObject search(String text, boolean suggestions) {
        JsonArray foundShops = new JsonArray(), names = new JsonArray(), foundProducts = new JsonArray();
        shops.forEach(e -> {
            if (e.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                foundShops.add(shopJson(e.getAsJsonObject(), null, null));
            }
        });
        for (JsonArray items : List.of(products, categories)) {
            for (JsonElement e : items) {
                if (e.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                    names.add(e.getAsJsonObject().get("name"));
                    if (items == products) {
                        foundProducts.add(e);
                    }
                }
            }
        }
        JsonObject out = wrap("shops", foundShops);
        if (suggestions) {
            out.add("suggestions", names);
        } else {
            out.add("brochures", brochureList(Map.of("q", List.of(text)), b -> true).get("brochures"));
            out.add("products", foundProducts);
        }
        return out;
    }

    /** The shops a device is subscribed to, after a PUT's subscribe and unsubscribe lists. */
    private void subscriptions(HttpExchange ex, String method, String device) throws IOException {
        JsonObject request = method.equals("PUT") ? body(ex).getAsJsonObject() : null;
        if (request != null) {
            device = request.get("device_id").getAsString();
        }
        if (device == null) {
            send(ex, 422, error("no_device"));
            return;
        }
        Set<String> subscribed = subscriptions.computeIfAbsent(device, d -> new LinkedHashSet<>());
        if (request != null) {
            request.getAsJsonArray("subscribe").forEach(e -> subscribed.add(e.getAsString()));
            request.getAsJsonArray("unsubscribe").forEach(e -> subscribed.remove(e.getAsString()));
        }
        send(ex, 200, ids(subscribed));
    }

    /** Merges the sent fields into the device's record; a push token belongs to one device only. */
    private void device(HttpExchange ex, String device) throws IOException {
        JsonObject request = body(ex).getAsJsonObject();
        if (request.has("push_token")) {
            for (JsonObject other : devices.values()) {
                if (request.get("push_token").equals(other.get("push_token"))) {
                    other.remove("push_token");
                }
            }
        }
        JsonObject record = devices.computeIfAbsent(device, d -> new JsonObject());
        request.entrySet().forEach(e -> record.add(e.getKey(), e.getValue()));
        send(ex, 204, null);
    }

    /** 404 for another contest, 422 with an error body for a bad or already registered e-mail, else 204. */
    private void register(HttpExchange ex, String contestId) throws IOException {
        if (!contest.get("id").getAsString().equals(contestId)) {
            send(ex, 404, error("not_found"));
            return;
        }
        JsonObject request = body(ex).getAsJsonObject();
        String email = request.has("email") ? request.get("email").getAsString().trim().toLowerCase(Locale.ROOT) : "";
        if (!email.contains("@")) {
            send(ex, 422, error("invalid_email"));
            return;
        }
        for (JsonObject done : registrations) {
            if (done.get("email").getAsString().trim().toLowerCase(Locale.ROOT).equals(email)) {
                send(ex, 422, error("already_registered"));
                return;
            }
        }
        registrations.add(request);
        send(ex, 204, null);
    }

    /** Autocomplete, details and geocoding, answered from places.json. */
    private JsonObject places(String path, Map<String, List<String>> q) {
        List<JsonObject> hits = new ArrayList<>();
        if (path.startsWith("place/autocomplete")) {
            String input = String.valueOf(first(q, "input")).toLowerCase(Locale.ROOT);
            JsonArray predictions = new JsonArray();
            for (JsonElement e : places) {
                JsonObject place = e.getAsJsonObject();
                if (place.get("description").getAsString().toLowerCase(Locale.ROOT).contains(input)) {
                    JsonObject p = new JsonObject();
                    p.add("description", place.get("description"));
                    p.add("place_id", place.get("place_id"));
                    predictions.add(p);
                }
            }
            JsonObject out = wrap("predictions", predictions);
            out.addProperty("status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
            return out;
        }
        String placeId = first(q, "placeid") != null ? first(q, "placeid") : first(q, "place_id");
        String address = first(q, "address");
        String latlng = first(q, "latlng");
        double best = Double.MAX_VALUE;
        for (JsonElement e : places) {
            JsonObject place = e.getAsJsonObject();
            if (placeId != null && place.get("place_id").getAsString().equals(placeId)
                    || address != null && place.get("description").getAsString().toLowerCase(Locale.ROOT).contains(address.toLowerCase(Locale.ROOT))) {
                hits.add(place);
            } else if (latlng != null) {
                String[] ll = latlng.split(",");
                double d = distance(place, Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
                if (d < best) {
                    best = d;
                    hits.clear();
                    hits.add(place);
                }
            }
        }
        JsonArray results = new JsonArray();
        hits.forEach(place -> results.add(placeJson(place)));
        JsonObject out = new JsonObject();
        out.addProperty("status", results.size() == 0 ? (path.startsWith("place/details") ? "NOT_FOUND" : "ZERO_RESULTS") : "OK");
        if (path.startsWith("place/details")) {
            out.add("result", results.size() == 0 ? JsonNull.INSTANCE : results.get(0));
        } else {
            out.add("results", results);
        }
        return out;
    }

    private static JsonObject placeJson(JsonObject place) {
        JsonObject out = new JsonObject();
        out.add("place_id", place.get("place_id"));
        out.add("name", place.get("name"));
        out.add("formatted_address", place.get("description"));
        JsonObject location = new JsonObject();
        location.add("lat", place.get("lat"));
        location.add("lng", place.get("lng"));
        out.add("geometry", wrap("location", location));
        JsonArray components = new JsonArray();
        String[][] kinds = {{"name", "route"}, {"city", "locality"}, {"postal_code", "postal_code"}, {"country", "country"}};
        for (String[] kind : kinds) {
            JsonObject c = new JsonObject();
            c.add("long_name", place.get(kind[0]));
            c.add("short_name", place.get(kind[0]));
            JsonArray types = new JsonArray();
            types.add(kind[1]);
            c.add("types", types);
            components.add(c);
        }
        out.add("address_components", components);
        return out;
    }

    /**
     * The live (not expired) brochures that pass the filter and the query's shop_ids (comma-joined),
     * category, q (shop name) and region (regional brochures of other regions are left out), newest
     * first, the page asked for of limit brochures.
     */
    private JsonObject brochureList(Map<String, List<String>> q, Predicate<JsonObject> filter) {
        String shopIds = first(q, "shop_ids"), category = first(q, "category"), text = first(q, "q"), region = first(q, "region");
        List<JsonObject> hits = live(b -> filter.test(b)
                && (shopIds == null || List.of(shopIds.split(",")).contains(b.get("shop_id").getAsString()))
                && (category == null || category.equals(b.get("category").getAsString()))
                && (text == null || find(shops, b.get("shop_id").getAsString()).get("name").getAsString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
                && (region == null || b.get("region").isJsonNull() || region.equalsIgnoreCase(b.get("region").getAsString())));
        hits.sort((a, b) -> Long.compare(b.get("active_days").getAsLong(), a.get("active_days").getAsLong()));
        JsonArray out = new JsonArray();
        hits.forEach(b -> out.add(brochureJson(b)));
        String limit = first(q, "limit");
        return wrap("brochures", page(out, q, limit == null ? PAGE_SIZE : Integer.parseInt(limit)));
    }

    private List<JsonObject> live(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : brochures) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("expire_days").getAsLong() >= 0 && filter.test(b)) {
                out.add(b);
            }
        }
        return out;
    }

    private JsonObject brochureJson(JsonObject b) {
        long today = System.currentTimeMillis() / 1000;
        JsonObject out = new JsonObject();
        out.add("id", b.get("id"));
        out.add("shop", shopJson(find(shops, b.get("shop_id").getAsString()), null, null));
        JsonArray pages = new JsonArray();
        for (JsonElement p : b.getAsJsonArray("pages")) {
            JsonObject page = p.getAsJsonObject().deepCopy();
            page.addProperty("image_url", absolute(page.get("image_url").getAsString()));
            pages.add(page);
        }
        out.add("cover", pages.get(0));
        out.add("pages", pages);
        out.addProperty("active_from", today + b.get("active_days").getAsLong() * DAY);
        out.addProperty("expire_after", today + b.get("expire_days").getAsLong() * DAY);
        out.addProperty("regional", !b.get("region").isJsonNull());
        out.add("region", b.get("region"));
        out.add("category", b.get("category"));
        out.add("interactive", b.get("interactive"));
        out.add("show_ads", b.get("show_ads"));
        return out;
    }

    /** The shop with absolute icon URL, live brochure count and distance in metres from lat/lng. */
    private JsonObject shopJson(JsonObject shop, Double lat, Double lng) {
        JsonObject out = shop.deepCopy();
        out.addProperty("icon_url", absolute(shop.get("icon_url").getAsString()));
        out.addProperty("brochures_count", live(b -> b.get("shop_id").equals(shop.get("id"))).size());
        if (!shop.get("location").isJsonNull()) {
            JsonObject location = out.getAsJsonObject("location");
            location.addProperty("distance", lat == null || lng == null ? 0 : distance(location, lat, lng));
        }
        return out;
    }

    private JsonObject contestJson() {
        long today = System.currentTimeMillis() / 1000;
        JsonObject out = contest.deepCopy();
        out.addProperty("starts_at", today + contest.get("start_days").getAsLong() * DAY);
        out.addProperty("ends_at", today + contest.get("end_days").getAsLong() * DAY);
        out.addProperty("logo_url", absolute(contest.get("logo_url").getAsString()));
        out.addProperty("conditions_url", absolute(contest.get("conditions_url").getAsString()));
        out.getAsJsonObject("conditions_label").addProperty("link_to", absolute(contest.get("conditions_url").getAsString()));
        return out;
    }

    /** The token of "Authorization: Bearer token" when it is a valid login, else null. */
    private String token(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String token = header == null ? null : header.replaceFirst("^Bearer ", "");
        for (JsonElement valid : users.getAsJsonArray("valid_tokens")) {
            if (valid.getAsString().equals(token)) {
                return token;
            }
        }
        return null;
    }

    private void image(HttpExchange ex, String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data/images/" + name.replaceAll("[^A-Za-z0-9._-]", ""))) {
            if (in == null) {
                send(ex, 404, error("not_found"));
                return;
            }
            byte[] bytes = in.readAllBytes();
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement body(HttpExchange ex) throws IOException {
        return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> out = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                out.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return out;
    }

    private static String first(Map<String, List<String>> q, String key) {
        return q.containsKey(key) ? q.get(key).get(0) : null;
    }

    private static Double number(Map<String, List<String>> q, String key) {
        return first(q, key) == null ? null : Double.valueOf(first(q, key));
    }

    /** The page (from 0) of the query's page parameter. */
    private static JsonArray page(JsonArray all, Map<String, List<String>> q, int size) {
        int from = (first(q, "page") == null ? 0 : Integer.parseInt(first(q, "page"))) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Metres between a {lat, lng} object and a point. */
    private static double distance(JsonObject at, double lat, double lng) {
        double dLat = Math.toRadians(lat - at.get("lat").getAsDouble());
        double dLng = Math.toRadians(lng - at.get("lng").getAsDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(at.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private String absolute(String url) {
        return url.startsWith("/") ? url() + url : url;
    }

    private static JsonObject ids(Set<String> ids) {
        JsonArray out = new JsonArray();
        ids.forEach(out::add);
        return wrap("shops", out);
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(key, value);
        return out;
    }

    private static JsonObject error(String error) {
        return wrap("error", new com.google.gson.JsonPrimitive(error));
    }
}
