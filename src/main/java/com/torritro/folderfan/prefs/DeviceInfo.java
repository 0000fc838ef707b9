package com.torritro.folderfan.prefs;

/**
 * The device's identity as stored in DeviceStore; the id is empty until a uid is saved.
 */
public final class DeviceInfo {

    private final String deviceId;

    public DeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public String toString() {
        return "DeviceInfo(deviceId=" + this.deviceId + ")";
    }
}
