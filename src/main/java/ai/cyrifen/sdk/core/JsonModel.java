/*
 * Maps JSON objects to model classes and back. Subclasses implement readFromJson to fill
 * themselves and toJson2 to serialize, and the static helpers read typed values and lists from
 * JSONObject inputs or build JSONArray outputs from lists. Each read helper catches parse
 * failures, prints the stack trace and returns the caller's alternative. The list helpers create
 * each item reflectively and then call readFromJson on it.
 */
package ai.cyrifen.sdk.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class JsonModel implements JsonConvertible {

    // Subclasses need a public no-argument constructor like this one, because parseObjectList and
    // optObjectList create every item through clazz.newInstance() before calling readFromJson on
    // it.
    public JsonModel() { // empty constructor for reflection
    }

    // Implementations fill this instance's state from the given object; the list helpers call it
    // on a freshly created instance, one per array element.
    public abstract void readFromJson(JSONObject json); // consumes json input

    @Override
    public abstract JSONObject toJson2(); // creates json object

    // By default this gives the same output as toJson2, so toJsonArray and toFullJsonArray build
    // identical arrays unless a subclass overrides this method.
    @Override
    public JSONObject toExtendedJson() {
        return toJson2();
    }

    @Override
    public String toString() {
        return toJson2().toString();
    }

    //**************************************** Utils ****************************************************************//
    //***************************************************************************************************************//

    public static boolean hasValue(JSONObject json, String key) {
        // A present key counts only when its value is not JSON null, so for {"a":null} every opt
        // helper returns its alternative for key "a".
        return key == null || json.has(key) && !json.isNull(key);
    }

    public static String optString(JSONObject json, String key) {
        return optStringOr(json, key, null);
    }

    // Returns alternative when the key is absent or null, or when getString throws; the exception
    // is printed, not rethrown.
    public static String optStringOr(JSONObject json, String key, String alternative) {
        if (hasValue(json, key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return alternative;
    }

    // Each typed opt helper below follows the same pattern: a missing, null or unreadable value
    // yields the caller's alternative.
    public static int optInt(JSONObject json, String key, int alternative) {
        if (hasValue(json, key)) {
            try {
                return json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return alternative;
    }

    public static long optLong(JSONObject json, String key, long alternative) {
        if (hasValue(json, key)) {
            try {
                return json.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return alternative;
    }

    public static float optFloat(JSONObject json, String key, float alternative) {
        if (hasValue(json, key)) {
            try {
                // The value is read as a double and narrowed to float, so precision beyond float
                // is lost; 0.1 becomes the nearest float, 0.1f.
                return (float) json.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return alternative;
    }

    public static double optDouble(JSONObject json, String key, double alternative) {
        if (hasValue(json, key)) {
            try {
                return json.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return alternative;
    }

    public static <E extends Enum<E>> E optEnum(JSONObject json, String key, E alternative, Class<E> clazz) {
        if (hasValue(json, key)) {
            try {
                // Enum.valueOf needs the exact constant name, case included, so the string "red"
                // against a constant RED falls back to alternative.
                return Enum.valueOf(clazz, json.getString(key));
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return alternative;
    }

    public static JSONArray optJsonArray(JSONObject json, String key, JSONArray alternative) {
        if (hasValue(json, key)) {
            try {
                return json.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return alternative;
    }


    // parses an object list from a json array
    public static <E extends JsonModel> ArrayList<E> parseObjectList(JSONArray array, ArrayList<E> alternative, Class<E> clazz) {
        // If any element fails, the items built so far are discarded and alternative is returned
        // instead of a partial list.
        try {
            ArrayList<E> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                E item = clazz.newInstance();
                item.readFromJson(array.getJSONObject(i));
                list.add(item);
            }
            return list;
        } catch (JSONException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return alternative;
    }


    public static ArrayList<Integer> optIntList(JSONObject json, String key, ArrayList<Integer> alternative) {
        if (hasValue(json, key)) {
            try {
                // A non-array value or any element that getInt cannot read makes the whole result
                // alternative.
                JSONArray array = json.getJSONArray(key);
                ArrayList<Integer> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getInt(i));
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return alternative;
    }


    public static <E extends JsonModel> ArrayList<E> optObjectList(JSONObject json, String key, ArrayList<E> alternative, Class<E> clazz) {
        if (hasValue(json, key)) {
            try {
                JSONArray array = json.getJSONArray(key);
                ArrayList<E> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    E item = clazz.newInstance();
                    item.readFromJson(array.getJSONObject(i));
                    list.add(item);
                }
                return list;
            } catch (JSONException | IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        }
        return alternative;
    }

    // Null input gives null instead of a NullPointerException, so optional nested objects can be
    // written directly.
    public static <E extends JsonModel> JSONObject toJsonOrNull(E item) {
        if (item == null) return null;
        return item.toJson2();
    }

    public static JSONArray toJsonStringArray(List<String> list) {
        JSONArray array = new JSONArray();
        // A null list and an empty list both yield an empty array, never null.
        if (list != null && !list.isEmpty()) {
            for (String s : list) {
                array.put(s);
            }
        }
        return array;
    }

    public static <E extends JsonConvertible> JSONArray toFullJsonArray(List<E> list) {
        JSONArray array = new JSONArray();
        if (list != null && !list.isEmpty()) {
            for (E item : list) {
                // Calls toJson2 directly, so any toExtendedJson override is ignored here.
                array.put(item.toJson2());
            }
        }
        return array;
    }

    public static <E extends JsonConvertible> JSONArray toJsonArray(List<E> list) {
        JSONArray array = new JSONArray();
        if (list != null && !list.isEmpty()) {
            for (E item : list) {
                // Calls toExtendedJson, which for JsonModel subclasses falls back to toJson2
                // unless overridden.
                array.put(item.toExtendedJson());
            }
        }
        return array;
    }


}
