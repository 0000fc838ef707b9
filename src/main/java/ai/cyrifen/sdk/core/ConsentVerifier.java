package ai.cyrifen.sdk.core;

import app.core.util.SdkConfig;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Checks, after all consents were approved, that they reached storage in a readable form.
 */
class ConsentVerifier {

    static void verify() {
        try {
            int count = new JSONArray(SdkConfig.getConsentJson()).length();
            CyrifenLogger.log("STORAGE", count + " approved consents in storage");
        } catch (JSONException e) {
            CyrifenLogger.log("ERROR", "Approved consents are not in storage: " + e.getMessage());
        }
    }
}
