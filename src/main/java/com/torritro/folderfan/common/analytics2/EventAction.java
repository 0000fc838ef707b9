/*
 * Action labels written into Google Analytics events; AnalyticsTracker sends getLabel, not the
 * constant name, so changing a label changes the reported value.
 */
package com.torritro.folderfan.common.analytics2;

public enum EventAction {
    EMPTY(""),
    OPEN("Open"),
    STARRED("Starred"),
    UNSTARRED("Unstarred"),
    LOGIN("Login"),
    DISMISS("Dismiss"),
    SHARE("Share"),
    DELETE("Delete"),
    ROUTE("Route"),
    BROCHURE("Brochure"),
    EDIT("Edit"),
    STATE("State"),
    CUT("Cut"),
    /**
     * YES and NO are also chosen from booleans by AnalyticsTracker.toEventAction.
     */
    YES("Yes"),
    NO("No"),
    FAVOURITE("Favourite"),
    GRID("Grid");

    private final String label;

    EventAction(String value) {this.label = value; }

    public final String getLabel() { return label; }
}
