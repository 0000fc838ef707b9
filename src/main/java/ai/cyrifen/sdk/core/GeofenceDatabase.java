package ai.cyrifen.sdk.core;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;

import com.google.android.gms.common.util.CollectionUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Static access to the `geofence` table. The public and package reads and writes are synchronized
 * on the class, which also serializes use of the shared date format.
 */
public final class GeofenceDatabase
{
    /**
     * Version numbers are ignored: any upgrade or downgrade drops every stored geofence before the
     * table is recreated.
     */
    static void recreateTables(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
        dropTables(sqLiteDatabase);
        createTables(sqLiteDatabase);
    }

    static void createTables(SQLiteDatabase sqLiteDatabase)
    {
        // The rtree_* columns hold each geofence's bounding box for range queries. created_at is
        // filled by SQLite's current_timestamp as UTC text in "yyyy-MM-dd HH:mm:ss" form.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `geofence` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `rtree_min_lat` DOUBLE, `rtree_max_lat` DOUBLE, `rtree_min_lng` DOUBLE, `rtree_max_lng` DOUBLE, `geofence_blob` BLOB NOT NULL, `created_at` datetime DEFAULT current_timestamp, `server_id` TEXT)");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `created_at_index`  ON `geofence` (`created_at` ASC);");
    }

    static void dropTables(SQLiteDatabase sqLiteDatabase)
    {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS geofence");
    }

    synchronized static long countGeofences(SQLiteDatabase sqLiteDatabase)
    {
        // A null database counts as empty instead of throwing.
        if (sqLiteDatabase == null)
        {
            return 0L;
        }

        return DatabaseUtils.queryNumEntries(sqLiteDatabase, "geofence");
    }

    /**
     * Only _id and the blob are selected, so created_at stays unset on the returned geofences.
     * Unlike countGeofences, a null database throws here.
     */
    synchronized static List<Geofence> getAllGeofences(SQLiteDatabase sqLiteDatabase) {
        return readGeofences(
                sqLiteDatabase.query("geofence",
                        new String[] {GeofenceColumns._ID, "geofence_blob"},
                        null,
                        null,
                        null,
                        null,
                        null
                )
        );
    }

    /**
     * Matches rows whose stored box lies entirely inside searchBox, bounds inclusive. Because
     * inserts store a point, this finds geofences whose coordinate falls in the box. Selecting "*"
     * brings created_at along.
     */
    public synchronized static List<Geofence> getGeofencesInBounds(SQLiteDatabase sqLiteDatabase, SearchBox searchBox)
    {
        return readGeofences(
                sqLiteDatabase.query("geofence",
                        new String[] {"*"},
                        "rtree_min_lat>=? AND rtree_max_lat<=? AND rtree_min_lng>=? AND rtree_max_lng<=?",
                        new String[] {
                                String.valueOf(searchBox.getMinLatitude()),
                                String.valueOf(searchBox.getMaxLatitude()),
                                String.valueOf(searchBox.getMinLongitude()),
                                String.valueOf(searchBox.getMaxLongitude())
                        },
                        null,
                        null,
                        null
                )
        );
    }

    @NonNull
    private static List<Geofence> readGeofences(Cursor geofenceCursor) {
        List<Geofence> geofences = new ArrayList<>();
        try {

            if (geofenceCursor == null || geofenceCursor.isClosed() || !geofenceCursor.moveToFirst()) {
                return geofences;
            }
            // One instance is reused for all rows.
            com.google.gson.Gson gson = new com.google.gson.Gson();
            do geofences.add(readGeofence(geofenceCursor, gson)); while (geofenceCursor.moveToNext());
        } finally {
            if (geofenceCursor != null) {
                geofenceCursor.close();
            }
        }
        return geofences;
    }

    /**
     * All items are written in one transaction, so if any statement throws, none of the batch is
     * kept.
     */
    synchronized static void insertGeofences(SQLiteDatabase sqLiteDatabase, List<Geofence> items) {
        if (sqLiteDatabase == null || CollectionUtils.isEmpty(items)) {
            return;
        }

        SQLiteStatement sqLiteStatement = null;
        try {
            sqLiteStatement = sqLiteDatabase.compileStatement("INSERT INTO `geofence` (`rtree_min_lat`, `rtree_max_lat`, `rtree_min_lng`, `rtree_max_lng`, `geofence_blob`, `server_id`) VALUES (?, ?, ?, ?, ?, ?)");

            com.google.gson.Gson gson = new com.google.gson.Gson();
            sqLiteDatabase.beginTransaction();
            for (Geofence geofenceObject : items) {
                // Null entries are skipped rather than failing the batch.
                if (geofenceObject == null) {
                    continue;
                }

                // Replace any previously stored geofence with the same server id
                sqLiteDatabase.delete(
                        "geofence",
                        "server_id=?",
                        new String[]{geofenceObject.getId()}
                );


                // Drops the previous row's values before binding the next one.
                sqLiteStatement.clearBindings();

                // Each geofence is stored as a point: min and max get the same coordinate. For
                // example, latitude 51.05 is bound to both rtree_min_lat and rtree_max_lat.
                sqLiteStatement.bindDouble(1, geofenceObject.getLatitude());
                sqLiteStatement.bindDouble(2, geofenceObject.getLatitude());
                sqLiteStatement.bindDouble(3, geofenceObject.getLongitude());
                sqLiteStatement.bindDouble(4, geofenceObject.getLongitude());
                sqLiteStatement.bindBlob(5, gson.toJson(geofenceObject).getBytes());
                sqLiteStatement.bindString(6, geofenceObject.getId());

                sqLiteStatement.executeInsert();
            }
            // Without this call, endTransaction rolls back every delete and insert in the batch.
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
            sqLiteDatabase.endTransaction();
        }
    }

    private static Geofence readGeofence(@NonNull Cursor geofenceCursor, @NonNull com.google.gson.Gson gson) {
        // The bytes are turned back into text with the platform default charset, matching the
        // getBytes() call on insert.
        byte[] blobData = geofenceCursor.getBlob(geofenceCursor.getColumnIndex("geofence_blob"));
        Geofence geofence = gson.fromJson(new String(blobData), Geofence.class);

        // created_at is present only when the query selected it; otherwise getColumnIndex returns
        // -1 and the date is skipped.
        int createdAtColumnIndex = geofenceCursor.getColumnIndex("created_at");
        if (createdAtColumnIndex > -1) {
            String createdAtString = geofenceCursor.getString(createdAtColumnIndex);
            try {
                geofence.setCreatedAt(GeofenceColumns.dateFormat.parse(createdAtString));
            } catch (ParseException e) {
                CyrifenLogger.log("ERROR", "getGeofenceFromCursor(): Could not parse date " + createdAtString + "(" + e.getMessage() + ")");
            }
        }
        return geofence;
    }

    /**
     * Returns the number of deleted rows, or -1 when db is null.
     */
    public synchronized static long deleteAllGeofences(SQLiteDatabase db) {
        if (db == null) {
            return -1;
        }
        return db.delete("geofence", null, null);
    }

    public static class GeofenceColumns implements BaseColumns {

        /**
         * The pattern matches the text that current_timestamp stores. SimpleDateFormat is not
         * thread-safe; in this class parse only runs under the class lock.
         */
        final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        static {
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

    }
}
