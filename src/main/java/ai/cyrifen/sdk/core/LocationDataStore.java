package ai.cyrifen.sdk.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * A LocationDao implementation using a SQLite database to perform operations.
 */
final class LocationDataStore implements LocationDao
{
    /**
     * Location calls go to LocationTable, geofence calls to GeofenceDatabase, both through this
     * one helper.
     */
    private SQLiteOpenHelper dbHelper;

    LocationDataStore(SQLiteOpenHelper sqLiteOpenHelper)
    {
        dbHelper = sqLiteOpenHelper;
    }

    @Override
    public void save(LocationEvent location)
    {
        LocationTable.insertLocation(dbHelper.getWritableDatabase(), location);
    }

    @Override
    public List<LocationEvent> getAfter(long timestamp)
    {
        // This read goes through the writable database handle.
        return LocationTable.getLocationsSince(dbHelper.getWritableDatabase(), timestamp);
    }

    public long count()
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return GeofenceDatabase.countGeofences(db);
    }

    /**
     * Removes every geofence row and returns whatever deleteAllGeofences reports.
     */
    public long vacuum()
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return GeofenceDatabase.deleteAllGeofences(db);
    }

    @Override
    public void deleteBefore(long timestamp)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes rows with created_at at or before the timestamp, so one at exactly that time is
        // gone; getAfter already excludes that boundary.
        LocationTable.deleteBefore(db, timestamp);
    }

    public List<Geofence> getAllPending()
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return GeofenceDatabase.getAllGeofences(db);
    }

    @Override
    public LocationEvent getLatest()
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return LocationTable.getLastLocation(db);
    }

    public void insertAll(List<Geofence> geofences)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        GeofenceDatabase.insertGeofences(db, geofences);
    }

    public List<Geofence> getPending(SearchBox box)
    {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return GeofenceDatabase.getGeofencesInBounds(db, box);
    }

}
