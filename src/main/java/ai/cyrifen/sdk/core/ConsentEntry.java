package ai.cyrifen.sdk.core;

import android.content.Context;

import app.core.model.ConsentStatus;
import app.core.model.PermissionType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One consent model from the server with the user's answers: a consent text (GDPR) that may hang
 * under a system-permission model (location), whose permission keys and texts it takes over.
 * getSummary gives the stored JSON form that fromJsonString reads back.
 */
public class ConsentEntry {

    private int id;
    private int parentId;
    private PermissionType type;
    private String gdprType;
    private String permissionKey;
    private String alwaysPermissionKey;
    private String title;
    private String message;
    private String refuseButtonText;
    private String acceptButtonText;
    private String brandColor;
    private String permissionTitle;
    private String permissionMessage;
    private String permissionAcceptButtonText;
    private ConsentStatus consentState = ConsentStatus.UNKNOWN;
    private ConsentStatus permissionState = ConsentStatus.UNKNOWN;
    private ConsentStatus permissionBackgroundState = ConsentStatus.UNKNOWN;
    private int consentRefuseCount;
    private int permissionRefuseCount;
    private int maxConsentRefuseCount = 3;
    private int maxPermissionRefuseCount = 2;

    public ConsentEntry() {
    }

    /**
     * Server form. A consent text whose "type" names no PermissionType gives null; a system
     * permission model keeps its texts as permission texts.
     */
    public static ConsentEntry fromJson(JSONObject json, boolean isSystemPermission) {
        ConsentEntry entry = new ConsentEntry();
        entry.id = json.optInt("id");
        entry.parentId = json.optInt("parent_id");
        String type = json.optString("type", "tracking");
        entry.type = PermissionType.fromKey(type);
        if (entry.type == null && !isSystemPermission) return null;
        entry.brandColor = opt(json, "brand_color");
        entry.maxConsentRefuseCount = json.optInt("max_refuse_count", entry.maxConsentRefuseCount);
        if (isSystemPermission) {
            entry.permissionKey = opt(json, "permission_key");
            entry.alwaysPermissionKey = opt(json, "always_permission_key");
            entry.permissionTitle = opt(json, "title");
            entry.permissionMessage = opt(json, "message");
            entry.permissionAcceptButtonText = opt(json, "accept_button_text");
            entry.maxPermissionRefuseCount = json.optInt("max_refuse_count", entry.maxPermissionRefuseCount);
        } else {
            entry.gdprType = type;
            entry.title = opt(json, "title");
            entry.message = opt(json, "message");
            entry.refuseButtonText = opt(json, "refuse_button_text");
            entry.acceptButtonText = opt(json, "accept_button_text");
        }
        return entry;
    }

    private static String opt(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    /**
     * Stored form; null when the text is not JSON.
     */
    public static ConsentEntry fromJsonString(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            ConsentEntry entry = new ConsentEntry();
            entry.id = json.optInt("id");
            entry.parentId = json.optInt("parent_id");
            entry.type = json.isNull("type") ? null : PermissionType.valueOf(json.getString("type"));
            entry.gdprType = opt(json, "gdpr_type");
            entry.permissionKey = opt(json, "permission_key");
            entry.alwaysPermissionKey = opt(json, "always_permission_key");
            entry.title = opt(json, "title");
            entry.message = opt(json, "message");
            entry.refuseButtonText = opt(json, "refuse_button_text");
            entry.acceptButtonText = opt(json, "accept_button_text");
            entry.brandColor = opt(json, "brand_color");
            entry.permissionTitle = opt(json, "permission_title");
            entry.permissionMessage = opt(json, "permission_message");
            entry.permissionAcceptButtonText = opt(json, "permission_accept_button_text");
            entry.consentState = ConsentStatus.valueOf(json.getString("consent_state"));
            entry.permissionState = ConsentStatus.valueOf(json.getString("permission_state"));
            entry.permissionBackgroundState = ConsentStatus.valueOf(json.getString("permission_background_state"));
            entry.consentRefuseCount = json.optInt("consent_refuse_count");
            entry.permissionRefuseCount = json.optInt("permission_refuse_count");
            entry.maxConsentRefuseCount = json.optInt("max_consent_refuse_count", entry.maxConsentRefuseCount);
            entry.maxPermissionRefuseCount = json.optInt("max_permission_refuse_count", entry.maxPermissionRefuseCount);
            return entry;
        } catch (JSONException | IllegalArgumentException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to read consent: " + e.getMessage());
            return null;
        }
    }

    public JSONObject getSummary() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("parent_id", parentId);
            json.put("type", type == null ? JSONObject.NULL : type.name());
            json.put("gdpr_type", gdprType);
            json.put("permission_key", permissionKey);
            json.put("always_permission_key", alwaysPermissionKey);
            json.put("title", title);
            json.put("message", message);
            json.put("refuse_button_text", refuseButtonText);
            json.put("accept_button_text", acceptButtonText);
            json.put("brand_color", brandColor);
            json.put("permission_title", permissionTitle);
            json.put("permission_message", permissionMessage);
            json.put("permission_accept_button_text", permissionAcceptButtonText);
            json.put("consent_state", consentState.name());
            json.put("permission_state", permissionState.name());
            json.put("permission_background_state", permissionBackgroundState.name());
            json.put("consent_refuse_count", consentRefuseCount);
            json.put("permission_refuse_count", permissionRefuseCount);
            json.put("max_consent_refuse_count", maxConsentRefuseCount);
            json.put("max_permission_refuse_count", maxPermissionRefuseCount);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", "Failed to write consent: " + e.getMessage());
        }
        return json;
    }

    /**
     * Takes over the system permission that the parent model describes.
     */
    public void setParent(ConsentEntry parent) {
        permissionKey = parent.permissionKey;
        alwaysPermissionKey = parent.alwaysPermissionKey;
        permissionTitle = parent.permissionTitle;
        permissionMessage = parent.permissionMessage;
        permissionAcceptButtonText = parent.permissionAcceptButtonText;
        permissionState = parent.permissionState;
        maxPermissionRefuseCount = parent.maxPermissionRefuseCount;
    }

    /**
     * The live foreground permission: granted gives ACCEPTED, else REFUSED once refused before,
     * else UNKNOWN.
     */
    public ConsentStatus getSystemPermissionState(Context context) {
        if (type != null && type.hasForegroundPermissions(context)) return ConsentStatus.ACCEPTED;
        return permissionRefuseCount > 0 ? ConsentStatus.REFUSED : ConsentStatus.UNKNOWN;
    }

    public ConsentStatus getBackgroundPermissionState(Context context) {
        if (type != null && type.hasBackgroundPermissions(context)) return ConsentStatus.ACCEPTED;
        return permissionBackgroundState == ConsentStatus.REFUSED ? ConsentStatus.REFUSED : ConsentStatus.UNKNOWN;
    }

    public void acceptConsent() {
        consentState = ConsentStatus.ACCEPTED;
    }

    public void refuseConsent() {
        consentState = ConsentStatus.REFUSED;
        consentRefuseCount++;
    }

    public void resetConsent() {
        consentState = ConsentStatus.UNKNOWN;
    }

    public void acceptPermission() {
        permissionState = ConsentStatus.ACCEPTED;
    }

    public void refusePermission() {
        permissionState = ConsentStatus.REFUSED;
        permissionRefuseCount++;
    }

    /**
     * The permission is not held, without counting a refusal by the user.
     */
    public void denyPermission() {
        permissionState = ConsentStatus.REFUSED;
    }

    public void acceptBackgroundPermission() {
        permissionBackgroundState = ConsentStatus.ACCEPTED;
    }

    public void refuseBackgroundPermission() {
        permissionBackgroundState = ConsentStatus.REFUSED;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public PermissionType getType() {
        return type;
    }

    public void setType(PermissionType type) {
        this.type = type;
    }

    public String getGdprType() {
        return gdprType;
    }

    public String getPermissionKey() {
        return permissionKey;
    }

    public String getAlwaysPermissionKey() {
        return alwaysPermissionKey;
    }

    public ConsentStatus getConsentState() {
        return consentState;
    }

    public void setConsentState(ConsentStatus consentState) {
        this.consentState = consentState;
    }

    public ConsentStatus getPermissionState() {
        return permissionState;
    }

    public void setPermissionState(ConsentStatus permissionState) {
        this.permissionState = permissionState;
    }

    public ConsentStatus getPermissionBackgroundState() {
        return permissionBackgroundState;
    }

    public void setPermissionBackgroundState(ConsentStatus permissionBackgroundState) {
        this.permissionBackgroundState = permissionBackgroundState;
    }

    public int getConsentRefuseCount() {
        return consentRefuseCount;
    }

    public void setConsentRefuseCount(int consentRefuseCount) {
        this.consentRefuseCount = consentRefuseCount;
    }

    public int getMaxConsentRefuseCount() {
        return maxConsentRefuseCount;
    }

    public int getPermissionRefuseCount() {
        return permissionRefuseCount;
    }

    public void setPermissionRefuseCount(int permissionRefuseCount) {
        this.permissionRefuseCount = permissionRefuseCount;
    }

    public int getMaxPermissionRefuseCount() {
        return maxPermissionRefuseCount;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getRefuseButtonText() {
        return refuseButtonText;
    }

    public String getAcceptButtonText() {
        return acceptButtonText;
    }

    public String getBrandColor() {
        return brandColor;
    }

    public String getPermissionTitle() {
        return permissionTitle;
    }

    public String getPermissionMessage() {
        return permissionMessage;
    }

    public String getPermissionAcceptButtonText() {
        return permissionAcceptButtonText;
    }
}
