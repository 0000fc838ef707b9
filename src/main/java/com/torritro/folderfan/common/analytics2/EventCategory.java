/*
 * Category labels for Google Analytics events; AnalyticsTracker passes getLabel as the hit
 * category, e.g. ENABLE_NOTIFICATIONS is sent as "EnableNotifications".
 */
package com.torritro.folderfan.common.analytics2;

public enum EventCategory {
    EMPTY(""),
    SEARCH("Search"),
    FAVOURITES("Favourites"),
    ENABLE_NOTIFICATIONS("EnableNotifications"),
    SETTINGS("Settings"),
    CLIPBOARD("Clipboard"),
    SHOP("Shop"),
    NOTIFICATIONS("Notifications"),
    NEWSLETTER("Newsletter"),
    CATEGORIES("Categories"),
    VIEWER("Viewer"),
    LOGIN("Login"),
    HOTSPOT("Hotspot");

    private final String label;

    EventCategory(String value) {this.label = value; }

    public final String getLabel() { return label; }
}
