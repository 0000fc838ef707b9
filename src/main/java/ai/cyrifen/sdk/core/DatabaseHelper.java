package ai.cyrifen.sdk.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one SQLite database of the SDK, holding the location and geofence tables.
 */
final class DatabaseHelper extends SQLiteOpenHelper
{
    private static final int VERSION = 1;
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context)
    {
        super(context, "cyrifen_locations.db", null, VERSION);
    }

    static synchronized SQLiteOpenHelper getDatabase(Context context)
    {
        if (instance == null) instance = new DatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        LocationTable.createTables(db);
        GeofenceDatabase.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        LocationTable.upgrade(db, oldVersion, newVersion);
        GeofenceDatabase.recreateTables(db, oldVersion, newVersion);
    }
}
