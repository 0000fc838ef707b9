/*
 * Counts how often each notification id was recorded per calendar day. Days are packed as yyyymmdd
 * numbers in a sorted LongSparseArray of per-id counts. recordNotification adds one to the day's
 * count, and when the id was last seen on an earlier day it deletes the id from that day. getCount
 * sums one day, and findMostRecentDate scans back for an id's latest day. toJson2 and readFromJson
 * convert to and from an object mapping "yyyy-MM-dd" keys to arrays of {nid, count}.
 */
package ai.cyrifen.sdk.core;

import android.text.TextUtils;
import android.util.LongSparseArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationLog extends JsonModel {

	private static final String TAG = "d0";
	/**
	 * Produces the "yyyy-MM-dd" strings that parseDateKey and isValidDateKey accept.
	 */
	public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
	/**
	 * The outer key is the packed date and the inner key is the notification id, with the count as
	 * value. LongSparseArray keeps keys sorted ascending, so index order is date order.
	 */
	private LongSparseArray<LongSparseArray<Integer>> countsByDate;

	public NotificationLog() {
		countsByDate = new LongSparseArray<>();
	}

	/**
	 * Packs a valid date string into a number that sorts like the date: year*10000 + month*100 +
	 * day, so month 4 and day 7 add 407. Invalid input, including null, gives -1.
	 */
	private static long parseDateKey(String dateKey) {
		if (!isValidDateKey(dateKey)) return -1;

		String[] split = dateKey.split("-");

		long year = Long.parseLong(split[0]);
		long month = Integer.parseInt(split[1]);
		long day = Integer.parseInt(split[2]);

		return year * 10000 + month * 100 + day;
	}

	/**
	 * Reverses parseDateKey by taking the day and month from the last four digits and zero-padding
	 * each to two. For example, a key ending in 0407 gives month "04" and day "07". Negative keys
	 * give null.
	 */
	private static String formatDateKey(long dateKey) {
		if (dateKey < 0) return null;
		long day = dateKey % 100;
		long month = dateKey / 100 % 100;
		long year = dateKey / 10000;
		return year + "-" + ((month < 10) ? "0" : "") + month + "-" + ((day < 10) ? "0" : "") + day;
	}

	/**
	 * Checks shape and ranges: a year of at least four digits, a two-digit month from 1 to 12 and
	 * a two-digit day from 1 to 31. Non-numeric parts fail.
	 */
	public static boolean isValidDateKey(String dateKey) {
		if (TextUtils.isEmpty(dateKey)) return false;
		String[] split = dateKey.split("-");
		if (split.length != 3) return false;

		if (split[0].length() < 4) return false;
		if (split[1].length() != 2) return false;
		if (split[2].length() != 2) return false;

		try {
			if (Long.parseLong(split[0]) < 0) return false;
			int month = Integer.parseInt(split[1]);
			if (month < 1 || month > 12) return false;
			int day = Integer.parseInt(split[2]);
			if (day < 1 || day > 31) return false;
		} catch (NumberFormatException e) {
			return false;
		}

		return true;
	}

	public int getCount(Date date) {
		return getCount(DAY_FORMAT.format(date));
	}

	public String getMostRecentDate(long notificationId, Date date) {
		return findMostRecentDate(notificationId, DAY_FORMAT.format(date));
	}

	@Override
	public JSONObject toJson2() {
		JSONObject result = new JSONObject();

		// Skips empty days and ids whose count is zero or less, and omits any day whose array ends
		// up empty. A mapping is added only when both "nid" and "count" were put.
		for (int i = 0; i < countsByDate.size(); i++) {
			long dateKey = countsByDate.keyAt(i);
			LongSparseArray<Integer> notificationCounts = countsByDate.get(dateKey);

			if (notificationCounts == null || notificationCounts.size() == 0) continue;
			JSONArray mappingsArray = new JSONArray();

			for (int j = 0; j < notificationCounts.size(); j++) {
				long notificationId = notificationCounts.keyAt(j);
				int count = notificationCounts.get(notificationId);

				if (count <= 0) continue;

				JSONObject mapping = new JSONObject();

				try {
					mapping.put("nid", notificationId);
					mapping.put("count", count);
				} catch (JSONException e) {
					CyrifenLogger.log("JSON_ERROR", TAG + ".toJson(): " + e.getMessage());
					e.printStackTrace();
				}

				if (mapping.length() == 2) mappingsArray.put(mapping);
			}

			if (mappingsArray.length() == 0) continue;

			try {
				result.put(formatDateKey(dateKey), mappingsArray);
			} catch (JSONException e) {
				CyrifenLogger.log("JSON_ERROR", TAG + ".toJson(): " + e.getMessage());
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	public void readFromJson(JSONObject jsonObject) {
		// Replaces all existing data rather than merging into it. The following are each skipped:
		// unparsable date keys, non-array values, entries that are not objects, a missing or zero
		// nid, and counts of zero or less. A date left with no valid entry is not stored, and a
		// repeated nid within one day keeps the last count.
		CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".update()");
		countsByDate = new LongSparseArray<>();

		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			CyrifenLogger.log("SDK_FLOW", "-- Starting an iteration");
			String dateKey = iterator.next();
			CyrifenLogger.log(CyrifenLogger.nullValue, "dateKey = " + dateKey);

			long date = parseDateKey(dateKey);
			CyrifenLogger.log(CyrifenLogger.nullValue, "date = " + date);
			if (date < 0) {
				CyrifenLogger.log(CyrifenLogger.nullValue, "=> Unparsable date key, skipping to next date");
				continue;
			}

			JSONArray mappings = jsonObject.optJSONArray(dateKey);
			if (mappings == null || mappings.length() == 0) {
				CyrifenLogger.log(CyrifenLogger.nullValue, "=> No mappings available, skipping to next date");
				continue;
			}

			LongSparseArray<Integer> notificationCounts = new LongSparseArray<>();

			CyrifenLogger.log(CyrifenLogger.nullValue, "Going to iterate all notificationId => count mappings");

			for (int i = 0; i < mappings.length(); i++) {
				CyrifenLogger.log(CyrifenLogger.nullValue, "... i = 0");
				JSONObject mapping = mappings.optJSONObject(i);

				if (mapping == null) {
					CyrifenLogger.log(CyrifenLogger.nullValue, "... mapping is invalid, skipping to next one");
					continue;
				}

				long notificationId = mapping.optLong("nid");
				if (notificationId == 0) {
					CyrifenLogger.log(CyrifenLogger.nullValue, "... notificationId is unusable, skipping to next one");
					continue;
				}

				int count = mapping.optInt("count");
				if (count <= 0) {
					CyrifenLogger.log(CyrifenLogger.nullValue, "... count is <= 0, skipping to next one");
					continue;
				}

				CyrifenLogger.log(CyrifenLogger.nullValue, "Found a mapping (" + notificationId + ", " + count + "), using it");
				notificationCounts.put(notificationId, count);
				CyrifenLogger.log(CyrifenLogger.nullValue, "=> Used, continuing with next one");
			}

			CyrifenLogger.log(CyrifenLogger.nullValue, "Done looping, found " + notificationCounts.size() + " notifications");

			if (notificationCounts.size() == 0) {
				CyrifenLogger.log(CyrifenLogger.nullValue, "=> No valid mappings, skipping to next date");
				continue;
			}

			CyrifenLogger.log(CyrifenLogger.nullValue, "Adding all mappings to the date");
			countsByDate.put(date, notificationCounts);
			CyrifenLogger.log(CyrifenLogger.nullValue, "=> Done with this date, continuing with next date");
		}

		CyrifenLogger.log(CyrifenLogger.nullValue, "Done with dates");

		CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".update()");
	}

	/**
	 * readFromJson creates countsByDate, so this constructor needs no separate setup.
	 */
	public NotificationLog(JSONObject jsonObject) {
		readFromJson(jsonObject);
	}

	/**
	 * Adds up every id's count for the day. An invalid date string or a day with no entries gives
	 * 0.
	 */
	public int getCount(String date) {
		long key = parseDateKey(date);

		if (key < 0) return 0;

		LongSparseArray<Integer> notificationCounts = countsByDate.get(key);

		if (notificationCounts == null || notificationCounts.size() == 0) return 0;

		int result = 0;

		for (int i = 0; i < notificationCounts.size(); i++) {
			long notificationId = notificationCounts.keyAt(i);
			result += notificationCounts.get(notificationId);
		}

		return result;
	}

	/**
	 * Walks the sorted keys from the end, so the newest date comes first. It skips dates after
	 * sinceDate and returns the first date, on or before sinceDate, where the id has a positive
	 * count. Returns null if there is none or if sinceDate is invalid.
	 */
	public String findMostRecentDate(long notificationId, String sinceDate) {
		CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getMostRecentDateForNotificationId()");
		long date = parseDateKey(sinceDate);
		CyrifenLogger.log(CyrifenLogger.nullValue, "sinceDate = " + sinceDate);
		if (date < 0) {
			CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMostRecentDateForNotificationId()");
			return null;
		}

		CyrifenLogger.log("SDK_FLOW", "Iterating over dates");
		for (int i = countsByDate.size() - 1; i >= 0; i--) {
			long loopDate = countsByDate.keyAt(i);
			CyrifenLogger.log("SDK_FLOW", "loopDate = " + loopDate);

			if (loopDate > date) {
				CyrifenLogger.log("SDK_FLOW", "loopDate > date => Continuing");
				continue;
			}

			LongSparseArray<Integer> notificationCounts = countsByDate.get(loopDate);

			if (notificationCounts == null) {
				CyrifenLogger.log(CyrifenLogger.nullValue, "notificationCounts is null");
				return null;
			} else {
				CyrifenLogger.log(CyrifenLogger.nullValue, "notificationCounts = " + notificationCounts.toString());
			}

			if (notificationCounts.indexOfKey(notificationId) >= 0 && notificationCounts.get(notificationId) > 0) {
				CyrifenLogger.log(CyrifenLogger.nullValue, "Returning " + formatDateKey(loopDate));
				CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMostRecentDateForNotificationId()");
				return formatDateKey(loopDate);
			}
		}

		CyrifenLogger.log(CyrifenLogger.nullValue, "Returning null");
		CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getMostRecentDateForNotificationId()");
		return null;
	}

	/**
	 * Finds the id's latest day up to the current date first, so recordNotificationForDate can
	 * delete the id from that earlier day.
	 */
	public boolean recordNotification(long notificationId, Date currentDate) {
		String date = DAY_FORMAT.format(currentDate);
		String mostRecentDate = getMostRecentDate(notificationId, currentDate);
		return recordNotificationForDate(notificationId, date, mostRecentDate);
	}

	/**
	 * Rejects an invalid date or one before mostRecentDate. A null or invalid mostRecentDate
	 * parses to -1, so any valid date passes. The id's count on that day goes up by one, starting
	 * at 1, so 2 becomes 3. If the day is later than mostRecentDate, the id is deleted from
	 * mostRecentDate's day.
	 */
	public boolean recordNotificationForDate(long notificationId, String date, String mostRecentDate) {
		long key = parseDateKey(date);
		if (key < 0) return false;
		long mostRecentKey = parseDateKey(mostRecentDate);
		if (key < mostRecentKey) return false;
		LongSparseArray<Integer> notificationCounts = countsByDate.get(key);
		if (notificationCounts == null) {
			notificationCounts = new LongSparseArray<>();
			notificationCounts.put(notificationId, 1);
		} else {
			if (notificationCounts.indexOfKey(notificationId) < 0) {
				notificationCounts.put(notificationId, 1);
			} else {
				int val = notificationCounts.get(notificationId);
				notificationCounts.put(notificationId, val + 1);
			}
		}
		// Required for a newly created inner array; for an existing one it stores the same object
		// again.
		countsByDate.put(key, notificationCounts);
		if (key > mostRecentKey) removeNotification(notificationId, mostRecentKey);
		return true;
	}

	/**
	 * Deletes only the id. The day stays even if left empty, and getCount and toJson2 treat an
	 * empty day as absent.
	 */
	private void removeNotification(long notificationId, long date) {
		LongSparseArray<Integer> notificationCounts = countsByDate.get(date);
		if (notificationCounts == null || notificationCounts.size() == 0) return;
		notificationCounts.delete(notificationId);
	}
}
