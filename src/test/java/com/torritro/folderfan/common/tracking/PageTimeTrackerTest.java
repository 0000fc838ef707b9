package com.torritro.folderfan.common.tracking;

import static org.junit.Assert.assertEquals;

import com.torritro.folderfan.api.models.Page;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Dwell time per page: in landscape the two pages side by side count half each. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PageTimeTrackerTest {

    @Test
    public void landscapeSpreadCountsHalfForEachPageAndPausedTimeIsNotCounted() throws Exception {
        List<Page> pages = Arrays.asList(new Page("p0", "", null), new Page("p1", "", null),
                new Page("p2", "", null), new Page("p3", "", null));
        PageTimeTracker tracker = new PageTimeTracker(RuntimeEnvironment.getApplication().getResources());

        tracker.trackPageView(1, pages);
        Thread.sleep(400);
        tracker.pauseAllTimers();
        Thread.sleep(300);
        Map<String, Float> ratios = tracker.getPageRatios();

        assertEquals(2, ratios.size());
        assertEquals(0.2f, ratios.get("p1"), 0.05f);
        assertEquals(0.2f, ratios.get("p2"), 0.05f);
    }
}
