package com.torritro.folderfan.activities.screen_settings;

/**
 * What a brochure item shows under its title, as stored in AppPreferences.
 */
public enum ViewingOption {
    NOTHING,
    SHOP_NAME,
    VALID
}
