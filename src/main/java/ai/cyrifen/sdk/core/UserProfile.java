package ai.cyrifen.sdk.core;

import app.core.model.Language;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {

    private static final String TAG = "l";
    Language language;

    /**
     * Starts as EN and switches to the device language when Language.fromPrefix accepts it; an
     * IllegalArgumentException keeps EN.
     */
    public UserProfile() {
        language = Language.EN;
        try {
            language = Language.fromPrefix(Locale.getDefault().getLanguage());
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static UserProfile fromJsonString(String jsonString) throws JSONException {
        return fromJson(new JSONObject(jsonString));
    }

    public static UserProfile fromJson(JSONObject json) {
        UserProfile p = new UserProfile();
        try {
            // valueOf needs the exact constant name; an unknown name throws
            // IllegalArgumentException, which is not caught here.
            p.language = json.has("language") ? Language.valueOf(json.getString("language")) : p.language;
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
            e.printStackTrace();
        }
        return p;
    }

    public Language getLanguage() {
        return language;
    }
}
