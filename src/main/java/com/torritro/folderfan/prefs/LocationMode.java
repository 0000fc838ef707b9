package com.torritro.folderfan.prefs;

/**
 * Where the app takes the user's location from: the device, or the address the user saved.
 */
public enum LocationMode {
    DEVICE_LOCATION,
    SAVED_ADDRESS
}
