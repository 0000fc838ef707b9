/*
 * Times how long the visible pages stay on screen, keyed by page id. Each trackPageView clears all
 * timers and starts fresh ones for the page or page pair now shown, so getPageRatios reports only
 * the current spread. getPageRatios stops the running timers and converts each total to seconds.
 */
package com.torritro.folderfan.common.tracking;

import android.content.res.Resources;

import com.torritro.folderfan.api.models.Page;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PageTimeTracker {
    private final boolean isPortrait;
    private final Map<String, PageTimeModel> pageTimers;

    static {
        new Companion();
    }

    public PageTimeTracker(Resources resources) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        boolean z = true;
        // Value 1 is Configuration.ORIENTATION_PORTRAIT. The orientation is read once at
        // construction and is not updated afterwards.
        if (resources.getConfiguration().orientation != 1) {
            z = false;
        }
        isPortrait = z;
        pageTimers = new LinkedHashMap();
    }

    public final void trackPageView(int currentPage, List<? extends Page> pages) {
        Intrinsics.checkNotNullParameter(pages, "pages");
        resetTimers();
        // Portrait, the first page and the last page each show one page at full weight. Example in
        // landscape with 10 pages: currentPage 3 times pages 3 and 4 at 0.5 each, while
        // currentPage 9 times page 9 alone at 1.0.
        if (isPortrait || currentPage == 0 || currentPage == pages.size() - 1) {
            toggleTimer(pages.get(currentPage), true);
            return;
        }
        // in landscape two pages are shown side by side, each counts half
        toggleTimer(pages.get(currentPage), false);
        toggleTimer(pages.get(currentPage + 1), false);
    }

    public final void pauseAllTimers() {
        for (Map.Entry entry : pageTimers.entrySet()) {
            PageTimeModel pageTimeModel = (PageTimeModel) entry.getValue();
            if (pageTimeModel != null) {
                if (pageTimeModel.isTracking()) {
                    pageTimeModel.stopTracking();
                }
            }
        }
    }

    public final Map<String, Float> getPageRatios() {
        pauseAllTimers();
        Map<String, PageTimeModel> timers = pageTimers;
        Map ratios = new LinkedHashMap(MapsKt.mapCapacity(timers.size()));
        for (Map.Entry entry : timers.entrySet()) {
            Object key = entry.getKey();
            PageTimeModel model = (PageTimeModel) entry.getValue();
            // Milliseconds become seconds as a float, so 3000 ms gives 3.0.
            ratios.put(key, model != null ? Float.valueOf(((float) model.getTrackedTimeInMillis()) / 1000.0f) : null);
        }
        return ratios;
    }

    public final void resetTimers() {
        pageTimers.clear();
    }

    private final void toggleTimer(Page currentPage, boolean weight) {
        // Mask 3 keeps only the given ratio. An existing timer for the same id is reused, and
        // startTracking then closes its open interval before restarting.
        if (!pageTimers.containsKey(currentPage.getId())) {
            pageTimers.put(currentPage.getId(), new PageTimeModel(0, 0, weight ? 1.0d : 0.5d, 3, (DefaultConstructorMarker) null));
        }
        PageTimeModel pageTimeModel = pageTimers.get(currentPage.getId());
        if (pageTimeModel != null) {
            pageTimeModel.startTracking();
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
