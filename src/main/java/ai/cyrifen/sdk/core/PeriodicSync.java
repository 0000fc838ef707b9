package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.common.timing.ConsentTiming;

import java.util.Date;
import java.util.Random;

/** Computes the daily times at which syncs should happen */
public class PeriodicSync {

	private static final String logTag = "f1";

	private static KeyValueStorage storage = null;

	static {
		new PeriodicSync();
	}

	/**
	 * Calling init again is a no-op. A non-null storage is what marks the class as initialised.
	 */
	public static void init(@NonNull Context context){
		if(isInitialised()){
			return;
		}
		CyrifenLogger.init(context);
		PeriodicSync.storage = KeyValueStorage.open(context, "cyrifen_multi_process_storage");
	}

	private static boolean isInitialised(){
		return storage != null;
	}

	private static void checkInitialised(){
		if(!isInitialised()){
			throw new IllegalStateException("PeriodicSync has not yet been initialised.");
		}
	}

	/** returns the time when the next sync (up- or download) should be able to happen
	 * at a time of day in the range 03:00-06:00
	 *
	 * @param key  the key under which the sync time of day is stored. If not
	 * 		on record, a random time is generated and stored
	 */
	static long getSyncTime(String key){
		// The window runs from 10800 to 21600 seconds after midnight.
		int minSecond = 3*60*60;    // 03:00
		int maxSecond = 6*60*60;    // 06:00
		return computeSyncTime(key, minSecond, maxSecond);
	}

	/** returns the time when the next sync (up- or download) should be able to happen
	 * at a time of day in the given range
	 *
	 * @param key  the key under which the sync time of day is stored. If not
	 * 		on record, a random time is generated and stored
	 **/
	private static long computeSyncTime(String key, int minSecondOfDay,
			int maxSecondOfDay){
		CyrifenLogger.log("SDK_FLOW - METHOD_START", logTag + ".getSyncTime(" + key + ")");
		checkInitialised();

		// The random time of day is generated only once per key and then reused. Repeated calls,
		// and processes sharing this storage, therefore agree on the same slot.
		if(!storage.contains(key)){
			int syncStart = minSecondOfDay;	// Start of the sync window, in seconds since midnight
			int syncEnd = maxSecondOfDay;	// End of the sync window, in seconds since midnight
			storage.putLong(key, randomOffsetMillis(syncStart, syncEnd));
			storage.flush();
		}

		long syncTimeOfDay = storage.getLong(key, (long)(minSecondOfDay*1000));	// Sync time, ms since midnight

		// the return value represents an absolute timestamp since 1/1/1970 in
		// milliseconds. To find the start of the current day, we divide by
		// 86'400'000 (milliseconds) to truncate and delete the remainder,
		// then multiply back up to get the timestamp for the start of the
		// current day.
		// we can then add our randomly generated offset to get the desired
		// start time

		long now = System.currentTimeMillis();
		// Integer division truncates to the start of the UTC day, so the window is in UTC, not
		// local time. Example: a stored 14400000 ms puts the sync at 04:00 UTC today.
		long syncTime = now / 86400000 * 86400000 + syncTimeOfDay;

		// After this step the result is always more than five minutes (300000 ms) ahead of now.
		if(syncTime <= now + 1000*60*5){		// If the sync time is now, or less than 5 mins in the future
			syncTime += 86400000;			// increase to the next day
		}
		CyrifenLogger.log("SDK_FLOW", "syncTime = " + ConsentTiming.DATE_FORMAT.format(new Date(syncTime)) + " ("+syncTime+")");

		CyrifenLogger.log("SDK_FLOW - METHOD_END", logTag + ".getSyncTime(" + key + ")");
		return syncTime;
	}

	/** Generates a random time of day in milliseconds since midnight,
	 * is given seconds-of-day instead of dates,
	 * computes random number from the difference between the two arguments */
	private static long randomOffsetMillis(int minSecondOfDay, int maxSecondOfDay){
		// always compute the difference of the vars
		int diff = maxSecondOfDay - minSecondOfDay;

		// if negative, it means we finish the day (max) before starting it (min)
		// if 0, the size of the interval was set to zero (min = max)
		if(diff < 0){
			diff += 86400;
		}else if(diff == 0){
			diff = 3600;        // 1 hour if min == max
		}

		Random random = new Random();
		// nextInt needs a positive bound. The adjustments above keep diff above zero for
		// seconds-of-day inputs in 0..86399.
		int offset = random.nextInt(diff);

		int min = minSecondOfDay;

		// if min <= max, add the random offset to min,
		// otherwise add it to max; the result is wrapped to a second of the day
		offset = ( min <= maxSecondOfDay ? min + offset : maxSecondOfDay + offset ) % 86400;

		// For 03:00-06:00, diff is 10800 and the result lies in [10800000, 21600000). The largest
		// possible value, 86399000, still fits in an int.
		return offset * 1000;
	}
}
