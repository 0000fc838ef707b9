/*
 * Static store for three kinds of geofence: server geofences in a LocationDataStore database, a
 * monitored list kept as one JSON array string in a KeyValueStorage, and a single meta geofence
 * kept as one JSON string there. init must run before the database and monitored-list methods,
 * which throw IllegalStateException otherwise. Server geofences are replaced by clearing the
 * database and then inserting the new list, and are read back whole or filtered by a SearchBox.
 * The monitored list is cached in a static field that every store drops, so the next read rebuilds
 * it from storage. Database failures are logged and turned into false, 0 or null returns rather
 * than thrown.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GeofenceStorage {

    /**
     * Used only as the class label in log lines and in the IllegalStateException message.
     */
    private static final String tag = "s";

    /**
     * Both stores are set together by init and never reset in this class; isInitialised needs both
     * to be non-null.
     */
    private static LocationDataStore database;
    private static KeyValueStorage storage;
    /**
     * Filled lazily by getMonitoredGeofences. Null means either not loaded since the last store or
     * nothing stored, so an empty store is read again on every call.
     */
    private static List<Geofence> monitoredGeofences;

    /**
     * The body runs only while either store is null, so later calls do nothing. CyrifenLogger.init
     * is called before the first log line.
     */
    public static void init(Context context) {
        if (!isInitialised()) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + tag);
            database = new LocationDataStore(DatabaseHelper.getDatabase(context));
            storage = KeyValueStorage.open(context, "cyrifen_multi_process_storage");
        }
    }

    /**
     * Returns true only if database.vacuum() finishes without throwing; its result is logged as
     * the number of geofences removed. Any exception is logged and becomes false.
     */
    public static boolean clearServerGeofences() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".clearServerGeofences()");
        ensureInitialised();
        try {
            CyrifenLogger.log("SDK_FLOW", "Clearing old geofences from the database");
            CyrifenLogger.log("DATABASE", "Removed " + database.vacuum() + " old geofences from the database");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".clearServerGeofences()");
            return true;
        } catch (Exception e) {
            CyrifenLogger.log("ERROR", "Could not clear geofences from the database: " + e.getMessage());
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".clearServerGeofences()");
        return false;
    }

    /**
     * Returns every pending geofence, or null when the query fails, so callers must tell null
     * apart from an empty list. Throws IllegalStateException before init.
     */
    public static List<Geofence> getGeofences() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".getGeofence()");
        ensureInitialised();

        List<Geofence> geofences = null;
        try {
            geofences = database.getAllPending();
            CyrifenLogger.log("DATABASE", "Retrieved " + geofences.size() + " geofences from the database");
        } catch (Exception e) {
            CyrifenLogger.log("ERROR", "Could not get geofences from the database: " + e.getMessage());
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".getGeofence()");
        return geofences;
    }

    /**
     * Parses the JSON saved by storeMetaGeofence; a JSONException is logged and gives null. When
     * the key is absent, null is handed to Geofence.fromJson.
     */
    public static Geofence getMetaGeofence() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".getMetaGeofence()");
        try {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".getMetaGeofence()");
            return Geofence.fromJson(storage.getString("cyrifen_custom_meta_geofence", null));
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to load meta geofence from storage: " + e.getMessage());
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".getMetaGeofence()");
        return null;
    }

    /**
     * Reloads from storage only while the cache is null, so the same list instance comes back on
     * each call until the next storeMonitoredGeofences. Can return null when nothing is stored or
     * the stored JSON fails to parse.
     */
    public static List<Geofence> getMonitoredGeofences() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".getMonitoredGeofences()");
        ensureInitialised();

        if (monitoredGeofences == null) {
            loadMonitoredGeofences();
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".getMonitoredGeofences()");
        return monitoredGeofences;
    }

    /**
     * Any exception gives 0, so 0 does not prove the table is empty. Because ensureInitialised is
     * not called here, a null database before init also lands in the catch and gives 0.
     */
    public static long getStoredGeofenceCount() {
        try {
            return database.count();
        } catch (Exception e) {
            CyrifenLogger.log("ERROR", "Could not get stored geofence count");
        }
        return 0;
    }

    private static boolean isInitialised() {
        return database != null && storage != null;
    }

    /**
     * Expects a JSON array whose elements are strings, each one a geofence's JSON, as written by
     * storeMonitoredGeofences. The cache is assigned only after every element parses, so one bad
     * element leaves it unchanged and the next read tries again. A stored empty array parses to an
     * empty list, which is cached.
     */
    private static void loadMonitoredGeofences() {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".loadMonitoredGeofences()");
        String geofenceStr = storage.getString("cyrifen_custom_monitored_geofences", null);
        if (!TextUtils.isEmpty(geofenceStr)) {
            try {
                JSONArray geofenceArray = new JSONArray(geofenceStr);
                List<Geofence> fences = new ArrayList<>(geofenceArray.length());
                for (int i = 0; i < geofenceArray.length(); i++) {
                    fences.add(Geofence.fromJson(geofenceArray.getString(i)));
                }
                CyrifenLogger.log("STORAGE", "Loaded " + fences.size() + " monitored geofences from storage");
                monitoredGeofences = fences;
            } catch (JSONException e) {
                CyrifenLogger.log("JSON_ERROR", e.getMessage());
            }
        } else {
            CyrifenLogger.log("WARNING", "No monitored geofences in storage");
            monitoredGeofences = null;
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".loadMonitoredGeofences()");
    }

    /**
     * Logs the database row count; a failure is only logged and never reaches the caller.
     */
    private static void logGeofenceCount() {
        ensureInitialised();
        try {
            CyrifenLogger.log("DATABASE", "Database contains " + database.count() + " geofences");
        } catch (Exception e) {
            CyrifenLogger.log("ERROR", "Could not get stored geofence count");
        }
    }

    /**
     * Fails fast with IllegalStateException so the null stores are never used.
     */
    private static void ensureInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException(tag + " has not yet been initialised.");
        }
    }

    /**
     * Like getGeofences, but returns only the pending geofences the database matches for
     * searchBox; null when the query fails.
     */
    public static List<Geofence> getGeofencesInSearchBox(SearchBox searchBox) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".getGeofencesInSearchBox()");
        ensureInitialised();

        List<Geofence> geofences = null;
        try {
            geofences = database.getPending(searchBox);
            CyrifenLogger.log("DATABASE", "Retrieved " + geofences.size() + " geofences from the database for search box " + searchBox.toString());
        } catch (Exception e) {
            CyrifenLogger.log("ERROR", "Could not get geofences from the database: " + e.getMessage());
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".getGeofencesInSearchBox()");
        return geofences;
    }

    /**
     * A null or empty list keeps the old rows. If clearing fails, nothing is inserted; if
     * inserting fails after clearing, the database stays as vacuum left it. The count is logged
     * only when both steps succeed.
     */
    public static void storeServerGeofences(List<Geofence> geofences) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".storeServerGeofences()");
        ensureInitialised();

        if (geofences != null && !geofences.isEmpty()) {
            // The || short-circuits, so saveServerGeofences runs only after clearServerGeofences
            // returns true.
            if (!clearServerGeofences() || !saveServerGeofences(geofences)) {
                CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".storeServerGeofences()");
                return;
            }

            logGeofenceCount();
        } else {
            CyrifenLogger.log("WARNING", "No geofences received to store, keeping old geofences");
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".storeServerGeofences()");
    }

    /**
     * An empty list is written as an empty array and replaces the stored one; only null keeps the
     * old value. Each entry is stored through toString, which loadMonitoredGeofences reads back
     * with Geofence.fromJson at the next read.
     */
    public static void storeMonitoredGeofences(List<Geofence> geofences) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".storeMonitoredGeofences()");
        ensureInitialised();

        if (geofences != null) {
            List<String> fences = new ArrayList<>(geofences.size());
            for (Geofence fence : geofences) {
                fences.add(fence.toString());
            }
            storage.putString("cyrifen_custom_monitored_geofences",
                    JsonModel.toJsonStringArray(fences).toString());
            storage.flush();
            // Dropping the cache makes the next getMonitoredGeofences parse the stored string
            // again instead of keeping the list passed in.
            monitoredGeofences = null;
            CyrifenLogger.log("STORAGE", "Stored " + geofences.size() + " monitored geofences");
        } else {
            CyrifenLogger.log("WARNING", "No geofences received to store, keeping old geofences");
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".storeMonitoredGeofences()");
    }

    /**
     * A null geofence removes the stored key; otherwise its toString form is stored, and
     * getMetaGeofence reads it back with Geofence.fromJson.
     */
    public static void storeMetaGeofence(Geofence geofence) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".storeMetaGeofence()");
        if (geofence == null) {
            CyrifenLogger.log("WARNING", "Meta geofence is null, removing it from storage");
            storage.remove("cyrifen_custom_meta_geofence");
            storage.flush();
        } else {
            storage.putString("cyrifen_custom_meta_geofence", geofence.toString());
            storage.flush();
            CyrifenLogger.log("SDK_FLOW", "Stored meta geofence:  " + geofence.describe());
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".storeMetaGeofence()");
    }

    /**
     * Inserts the whole list with one insertAll call. Any exception is logged with the list size
     * and gives false, which makes storeServerGeofences return early.
     */
    private static boolean saveServerGeofences(@NonNull List<Geofence> geofences) {
        try {
            CyrifenLogger.log("SDK_FLOW", "Storing server geofences in the database");
            database.insertAll(geofences);
            CyrifenLogger.log("DATABASE", "Stored " + geofences.size() + " geofences from the server in the database");
            return true;
        } catch (Exception e) {
            CyrifenLogger.log("ERROR", "Could not add " + geofences.size() + " server geofences to database: " + e.getMessage());
            return false;
        }
    }
}
