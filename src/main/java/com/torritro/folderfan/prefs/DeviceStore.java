package com.torritro.folderfan.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the device uid (created once by FfApplication) and the last push token.
 */
public final class DeviceStore {

    private final SharedPreferences preferences;

    public DeviceStore(Context context) {
        this.preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    public final DeviceInfo getDeviceInfo() {
        return new DeviceInfo(preferences.getString("uid", ""));
    }

    public final void saveUid(String uid) {
        preferences.edit().putString("uid", uid).apply();
    }

    public final String getGcmId() {
        return preferences.getString("gcm_id", "");
    }

    public final void setGcmId(String gcmId) {
        preferences.edit().putString("gcm_id", gcmId).apply();
    }
}
