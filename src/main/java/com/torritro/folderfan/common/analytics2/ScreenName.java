/*
 * Screen labels that AnalyticsTracker sets as the Google Analytics screen name through getLabel.
 */
package com.torritro.folderfan.common.analytics2;

public enum ScreenName {
    SEARCH("Search"),
    /**
     * The label is the singular "Brochure" although the constant is plural; reports show the
     * label.
     */
    BROCHURES("Brochure"),
    NEW_OFFERS("NewOffers"),
    FAVOURITES("Favourites"),
    CATEGORY("Category"),
    MENU("Menu"),
    CLIPBOARD("Clipboard"),
    LOCATION("Location"),
    MAP("Map"),
    NOTIFICATIONS("Notifications"),
    NEWSLETTER("Newsletter"),
    SUGGESTIES("Suggesties"),
    ADVERTISE("Advertise"),
    DISCLAIMER("Disclaimer"),
    SHARE_APP("ShareApp"),
    LOGIN("Login"),
    FAVORITES_SETTINGS("FavoritesSettings");

    private final String label;

    ScreenName(String value) {
        this.label = value;
    }

    public final String getLabel() { return label; }
}
