package com.torritro.folderfan.common.analytics2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Events reach the Google Analytics stand-in with their category, action and label. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void eventsCarryCategoryActionLabelAndShopDimensions() {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsModule module = new AnalyticsModule();
        GoogleAnalytics analytics = module.provideAnalytics(context);
        Tracker tracker = module.provideTracker(analytics, context);
        AnalyticsTracker analyticsTracker = new AnalyticsTracker(tracker, analytics);

        analyticsTracker.trackCategoryOpen("Food");
        Map<String, String> hit = tracker.hits.get(0);
        assertEquals("Categories", hit.get("&ec"));
        assertEquals("Open", hit.get("&ea"));
        assertEquals("Food", hit.get("&el"));

        analyticsTracker.trackBrochureShop("b1", "12", "Bakery");
        Map<String, String> sent = tracker.hits.get(1);
        assertEquals("Viewer", sent.get("&ec"));
        assertEquals("12 - Bakery", sent.get("&cd1"));
        assertEquals("b1", sent.get("&cd4"));
    }
}
