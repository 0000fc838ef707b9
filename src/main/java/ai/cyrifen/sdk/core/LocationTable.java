package ai.cyrifen.sdk.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Manages a SQLite table for storing and retrieving location information.
 */
final class LocationTable
{
	/**
	 * One shared formatter in the default locale, used only for log text; the methods using it are
	 * synchronized on the class.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

	/**
	 * created_at holds epoch milliseconds; the index serves the range filters and ordering on it.
	 */
	static void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS location (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"created_at INTEGER NOT NULL, " +
				"location TEXT NOT NULL);");
		db.execSQL("CREATE INDEX IF NOT EXISTS `created_at_index`" +
				"ON `location` (`created_at` ASC);");
	}

	/**
	 * Any version change drops the table, so every stored location is lost.
	 */
	static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		CyrifenLogger.log("DATABASE", "Upgrading database from version " + oldVersion + " to " + newVersion);

		db.execSQL("DROP TABLE IF EXISTS location");
		createTables(db);
	}

	/**
	 * A null location or database is logged and skipped; nothing is inserted.
	 */
	static synchronized void insertLocation(SQLiteDatabase db, LocationEvent location) {
		if (location == null) {
			CyrifenLogger.log("DATABASE", "Adding null location to database");
			return;
		}
		CyrifenLogger.log("DATABASE", "Adding a single location to database");

		if (db == null) {
			CyrifenLogger.log("WARNING", "Can't add location to database, database is null");
			return;
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put("created_at", location.getTimestamp().getTime());
		contentValues.put("location", location.toJson().toString());

		long id = db.insert("location", null, contentValues);

		// insert returns -1 on failure; AUTOINCREMENT row ids start at 1.
		if(id > 0){
		    CyrifenLogger.log("DATABASE", "Added location to database: "+ location.getLocation() + "[Creation at " + DATE_FORMAT.format(location.getTimestamp()) + " (" + location.getTimestamp().getTime() + ")]");
        } else {
		    CyrifenLogger.log("ERROR", "Failed to add location to database: "+ location.getLocation() + "[Creation at " + DATE_FORMAT.format(location.getTimestamp()) + " (" + location.getTimestamp().getTime() + ")]");
        }
	}

	/**
	 * Returns at most 1500 rows strictly after the timestamp, oldest first. Returns null when the
	 * database or cursor is unusable and also when nothing matches, never an empty list.
	 */
	static synchronized List<LocationEvent> getLocationsSince(SQLiteDatabase db, long timestamp) {
		CyrifenLogger.log("DATABASE", "Getting locations since " + DATE_FORMAT.format(new Date(timestamp)) + " (" + timestamp + ")");

		if (db == null) {
			CyrifenLogger.log("WARNING", "Can't get locations, database is NULL");
			return null;
		}

		Cursor cursor = db.query("location",
				null,
				"created_at" + " > " + timestamp,
				null,
				null,
				null,
				"created_at",
				"1500");

		if (cursor == null || cursor.isClosed()) {
			CyrifenLogger.log("ERROR", "Could not get locations, invalid cursor");
			return null;
		}

		CyrifenLogger.log("DATABASE", describeCount(db));

		CyrifenLogger.log("DATABASE", cursor.getCount() + " locations since " + DATE_FORMAT.format(new Date(timestamp)) + " (" + timestamp + ")");

		return cursorToList(cursor);
	}

	static synchronized String describeCount(SQLiteDatabase db) {
		if (db == null) {
			return "Could not count rows, database = null";
		}

		// Counts the rows of the given table
		long count = DatabaseUtils.queryNumEntries(db, "location");

		return "Database contains " + count + " locations";
	}

	/**
	 * The database is used directly here with no null check.
	 */
	static synchronized void deleteBefore(SQLiteDatabase db, long timestamp) {
		CyrifenLogger.log("DATABASE", "Deleting locations before " + DATE_FORMAT.format(new Date(timestamp)) + " (" + timestamp + ")");

		int numRemoved = db.delete("location", "created_at" + " <= " + timestamp, null);
		CyrifenLogger.log("DATABASE", "Deleted " + numRemoved + " locations");

		CyrifenLogger.log("DATABASE", describeCount(db));
	}

	/**
	 * Returns the newest row by created_at, or null for an empty table. The cursor is closed on
	 * the normal path and before rethrowing on failure.
	 */
	static synchronized LocationEvent getLastLocation(SQLiteDatabase db) {
		LocationEvent location = null;

		CyrifenLogger.log("DATABASE", "Getting last known location from database");

		Cursor cursor = db.query("location", new String[]{"_id", "location", "created_at"}, null, null, null, null, "created_at DESC", "1");

		try {
			if (cursor.moveToFirst()) {
				location = cursorToLocation(cursor);
			}
		} catch (Throwable e) {
			try {
				if (cursor != null) cursor.close();
			} catch (Throwable ignored) {
			}
			throw e;
		}

		if(cursor!=null) cursor.close();

		return location;
	}

	/**
	 * Yields null rather than an empty list when the cursor has no rows; the cursor is closed in
	 * both cases.
	 */
	private static List<LocationEvent> cursorToList(Cursor cursor) {
		List<LocationEvent> locations = null;

		if (cursor.moveToFirst()) {
			locations = new ArrayList<>();
			do {
				if(cursor.isClosed())break;
				locations.add(cursorToLocation(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();

		if (locations == null) {
			CyrifenLogger.log("DATABASE", "LocationTable.getLocations() received an empty database cursor");
		} else {
			CyrifenLogger.log("DATABASE", "LocationTable.getLocations() retrieved " + locations.size() + " locations");
		}

		return locations;
	}

	// Creates a LocationEvent object from a database cursor
	private static LocationEvent cursorToLocation(Cursor cursor) {
		// Columns are looked up by name, so the column order of the query does not matter.
		Date createdAt = new Date(cursor.getLong(cursor.getColumnIndex("created_at")));
		String location = cursor.getString(cursor.getColumnIndex("location"));

        CyrifenLocationBuilder locationEventBuilder = new CyrifenLocationBuilder();
        locationEventBuilder.setCreatedAt(createdAt);
        locationEventBuilder.setLocation(location);

		return locationEventBuilder.build();
	}
}
