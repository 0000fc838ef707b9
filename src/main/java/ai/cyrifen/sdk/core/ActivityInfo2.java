/*
 * Holds an activity type name and an integer confidence, and converts them to and from a JSON
 * object with the keys "type" and "confidence". Fields start as the UNKNOWN type name with
 * confidence 0, which is also what a failed parse yields.
 */
package ai.cyrifen.sdk.core;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfo2 extends JsonModel implements Serializable {

  private static final String TAG = ActivityInfo2.class.getSimpleName();

  public String getType() {
    return type;
  }

  public int getConfidence() {
    return confidence;
  }

  private String type = ActivityType.UNKNOWN.toString();
  private int confidence = 0;

  public ActivityInfo2() {
  }

  ActivityInfo2(String type, int confidence) {
    this.type = type;
    this.confidence = confidence;
  }

  /**
   * Maps a numeric type code through ActivityType.fromInt and fixes the confidence at 1.
   */
  ActivityInfo2(int type) {
    this.type = ActivityType.fromInt(type).toString();
    this.confidence = 1;
  }

  public ActivityInfo2(JSONObject json) {
    readFromJson(json);
  }

  /**
   * Never returns null: malformed text is logged and a default instance is returned instead.
   */
  public static ActivityInfo2 fromJson(String json) {

    try {
      return new ActivityInfo2(new JSONObject(json));
    } catch (JSONException e) {
      CyrifenLogger.log("JSON_ERROR", TAG + ".fromJson(): " + e.getMessage());
    }
    return new ActivityInfo2();
  }

  @Override
  public JSONObject toJson2() {
    JSONObject json = new JSONObject();
    try {
      json.put("type", type);
      json.put("confidence", confidence);
    } catch (JSONException e) {
      CyrifenLogger.log("JSON_ERROR", e.getMessage());
    }
    return json;
  }

  @Override
  public void readFromJson(JSONObject json) {
    // The current field values are passed as fallbacks, so a missing key leaves the existing value
    // in place.
    type = JsonModel.optStringOr(json, "type", type);
    confidence = JsonModel.optInt(json, "confidence", confidence);
  }
}
