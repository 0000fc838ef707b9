/*
 * Holds a start day, an end day, and start and end hours. It is written to and read from JSON
 * under the keys startDay, startHour, endDay and endHour.
 */
package ai.cyrifen.sdk.core;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeInterval extends JsonModel {

	private DayOfWeek startDay;
	private int startHour;
	private DayOfWeek endDay;
	private int endHour;

	public TimeInterval() {
	}

	public boolean containsHour(int hour) {
		// Inclusive at both ends and compares hours only, ignoring the days. For example, start 9
		// and end 17 contain both 9 and 17, while start 22 and end 6 match no hour.
		if ((startHour == endHour) && (startHour == hour)) return true;
		else return startHour <= hour && hour <= endHour;
	}

	public DayOfWeek getStartDay() {
		return startDay;
	}

	@Override
	public JSONObject toJson2() {
		JSONObject result = new JSONObject();
		try {
			result.put("startDay", startDay);
			result.put("startHour", startHour);
			result.put("endDay", endDay);
			result.put("endHour", endHour);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * endDay is left null by this constructor.
	 */
	public TimeInterval(DayOfWeek startDay, int startHour, int endHour) {
		this.startDay = startDay;
		this.startHour = startHour;
		this.endHour = endHour;
	}

	@Override
	public void readFromJson(JSONObject jsonObject) {
		// Each read passes the current field value as the fallback for its key.
		startDay = JsonModel.optEnum(jsonObject, "startDay", this.startDay, DayOfWeek.class);
		startHour = JsonModel.optInt(jsonObject, "startHour", this.startHour);
		endDay = JsonModel.optEnum(jsonObject, "endDay", this.endDay, DayOfWeek.class);
		endHour = JsonModel.optInt(jsonObject, "endHour", this.endHour);
	}
}
