/*
 * Sends Google Analytics screen names, screen-view hits and events for app actions. Each event
 * method builds a hit map and passes it to sendEvent. Plain category/action/label events use
 * buildEventMap, and events that add custom dimensions and metrics use newEventBuilder. sendEvent
 * always sends to the injected tracker and also to clientTracker when that is passed. Only the
 * brochure favourite, open, hotspot, toggle and cut events pass clientTracker, which setTrackerId
 * must set first; otherwise those events reach the main tracker alone.
 */
package com.torritro.folderfan.common.analytics2;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import timber.log.Timber;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class AnalyticsTracker {

    private final Tracker tracker;
    private final GoogleAnalytics analytics;
    /**
     * Joins shop id and shop name for custom dimension 1, e.g. shopId "12" and shopName "Store"
     * give "12 - Store".
     */
    private final String eventFormat;
    /**
     * Optional second tracker, null until setTrackerId gets a non-empty id; it is replaced on each
     * call, so only the latest id receives hits.
     */
    private Tracker clientTracker;

    @Inject
    public AnalyticsTracker(Tracker tracker, GoogleAnalytics analytics){
        this.tracker = tracker;
        this.analytics = analytics;
        this.eventFormat = "%1$s - %2$s";
    }

    public final void trackScreen(ScreenName screen) {
        // Only updates the screen name on the main tracker and sends no hit, so the name is
        // attached to later hits, unlike trackScreenView.
        setScreenName(screen.getLabel(), null);
    }

    public final void trackFavouritesOpen(String shopName) {
        sendEvent(buildEventMap(EventCategory.FAVOURITES, EventAction.OPEN, shopName), null);
    }

    public final void trackCategoryOpen(String categoryName) {
        sendEvent(buildEventMap(EventCategory.CATEGORIES, EventAction.OPEN, categoryName), null);
    }

    public final void trackBrochureFavourite(String brochureId) {
        sendEvent(buildEventMap(EventCategory.VIEWER, EventAction.FAVOURITE, brochureId), clientTracker);
    }

    public final void trackSearch(String phrase) {
        sendEvent(buildEventMap(EventCategory.SEARCH, EventAction.OPEN, phrase), null);
    }

    public final void setTrackerId(String trackerId) {
        // Both null and "" clear the client tracker rather than creating one with an empty id.
        boolean isNull = trackerId == null || trackerId.length() == 0;
        clientTracker = isNull ? null : analytics.newTracker(trackerId);
    }

    public final void trackClipboardShare(String providerName) {
        sendEvent(buildEventMap(EventCategory.CLIPBOARD, EventAction.SHARE, providerName), null);
    }

    /**
     * The parameter shadows the field, so each caller chooses whether the client tracker gets the
     * hit; passing null sends to the main tracker only.
     */
    private void sendEvent(Map<String, String> map, Tracker clientTracker) {
        tracker.send(map);
        if (clientTracker != null) {
            clientTracker.send(map);
        }
    }

    private EventAction toEventAction(boolean enabled) {
        return enabled ? EventAction.YES : EventAction.NO;
    }

    public final void trackClipboardDelete(String providerName) {
        sendEvent(buildEventMap(EventCategory.CLIPBOARD, EventAction.DELETE, providerName), null);
    }

    public final void trackGeneralNotifications(boolean enabled) {
        sendEvent(buildEventMap(EventCategory.NOTIFICATIONS, toEventAction(enabled), "General Notifications"), null);
    }

    public final void trackShopNotifications(String shopName, boolean favourite) {
        // The favourite flag selects Yes or No as the action, and the shop name becomes the label.
        sendEvent(buildEventMap(EventCategory.NOTIFICATIONS, toEventAction(favourite), shopName), null);
    }

    public final void trackNewsletter(boolean enabled) {
        // Here the yes/no value goes into the label under the fixed action State, e.g. enabled
        // true gives action "State" and label "Yes".
        sendEvent(buildEventMap(EventCategory.NEWSLETTER, EventAction.STATE, toEventAction(enabled).getLabel()), null);
    }

    private void setScreenName(String screenName, Tracker clientTracker) {
        tracker.setScreenName(screenName);
        if (clientTracker != null) {
            clientTracker.setScreenName(screenName);
        }
    }

    public final void trackBrochureShop(String brochureId, String shopId, String shopName) {
        HitBuilders.EventBuilder hitBuilder = newEventBuilder(EventCategory.VIEWER, EventAction.OPEN, brochureId);
        hitBuilder.setCustomDimension(1, String.format(eventFormat, shopId, shopName));
        hitBuilder.setCustomDimension(4, brochureId);
        // Adds 1 to custom metric 2 on each call, whereas trackHotspot uses metric 1; dimensions 1
        // and 4 are filled the same way in both.
        hitBuilder.setCustomMetric(2, 1.0F);
        Map<String, String> event = hitBuilder.build();
        sendEvent(event, clientTracker);
    }

    /**
     * The screen name is set before the screen-view hit is sent; swapping the two lines would send that
     * hit before the name change.
     */
    public final void trackScreenView(ScreenName screen) {
        setScreenName(screen.getLabel(), null);
        Map<String, String> event = new HitBuilders.ScreenViewBuilder().build();
        sendEvent(event, null);
    }

    public final void trackEnableNotifications(boolean success) {
        sendEvent(buildEventMap(EventCategory.ENABLE_NOTIFICATIONS, toEventAction(success), "multiple"), null);
    }

    public final void trackHotspot(String brochureId, String shopId, String shopName) {
        HitBuilders.EventBuilder hitBuilder = newEventBuilder(EventCategory.HOTSPOT, EventAction.OPEN, brochureId);
        hitBuilder.setCustomDimension(1, String.format(eventFormat, shopId, shopName));
        hitBuilder.setCustomDimension(4, brochureId);
        hitBuilder.setCustomMetric(1, 1.0F);
        Map<String, String> event = hitBuilder.build();
        sendEvent(event, clientTracker);
    }

    public final void trackShareView() {
        // An empty label is still set, since buildEventMap skips only null labels.
        sendEvent(buildEventMap(EventCategory.VIEWER, EventAction.SHARE, ""), null);
    }

    private Map<String, String> buildEventMap(EventCategory category, EventAction action, String label) {
        Timber.v("Build event c: " + category + " a: " + action + " l: " + label);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category.getLabel());
        builder.setAction(action.getLabel());
        // A null label leaves the label field out of the hit entirely.
        if (label != null) {
            builder.setLabel(label);
        }
        return builder.build();
    }

    public final void trackBrochureToggle(String brochureId, boolean toggled) {
        sendEvent(buildEventMap(EventCategory.VIEWER, toEventAction(toggled), brochureId), clientTracker);
    }

    public final void trackBrochureCut(String brochureId) {
        sendEvent(buildEventMap(EventCategory.VIEWER, EventAction.CUT, brochureId), clientTracker);
    }

    public final void trackGridView() {
        sendEvent(buildEventMap(EventCategory.VIEWER, EventAction.GRID, ""), null);
    }

    /**
     * Unlike buildEventMap, this returns the builder unbuilt so callers can add custom dimensions
     * and metrics, sets the label even when it is null, and logs nothing.
     */
    private HitBuilders.EventBuilder newEventBuilder(EventCategory category, EventAction action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category.getLabel());
        builder.setAction(action.getLabel());
        builder.setLabel(label);
        return builder;
    }
}
