/*
 * Side effect run by the presenter after a brochure is opened and marked read.
 */
package com.torritro.folderfan.favourites;

import com.torritro.folderfan.api.models.Brochure;
import com.torritro.folderfan.prefs.AppPreferences;

import io.reactivex.functions.Consumer;

// Counts opened brochures, up to 6
final class PageCountUpdater implements Consumer<Brochure> {
    private final AppPreferences appPreferences;

    PageCountUpdater(AppPreferences appPreferences) {
        this.appPreferences = appPreferences;
    }

    @Override
    public final void accept(Brochure brochure) {
        // The stored count is read each time; once it is 6 or more, no increment happens.
        if (this.appPreferences.getBrochureClickCount() < 6) {
            this.appPreferences.incrementBrochureClicks();
        }
    }
}
