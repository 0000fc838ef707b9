package com.torritro.folderfan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torritro.allefolders.R;
import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.activities.MainActivity;
import com.torritro.folderfan.prefs.AppPreferences;
import com.torritro.folderfan.presenter.settings.favourites.FavoritesSettingsActivity;
import com.torritro.folderfan.presenter.settings.favourites.FavoritesSortOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The favourites' sort order screen, which nothing in this version opens: started from the home, it shows the stored order; Back and Up store the checked one. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesSettingsTest extends StubServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        Host.newProcess();
    }

    private FavoritesSettingsActivity open() throws ClassNotFoundException {
        MainActivity home = Host.home("NEW_BROCHURES");
        home.startActivity(FavoritesSettingsActivity.Companion.createIntent(home));
        return Host.launch(Host.nextStarted(home));
    }

    private static RadioButton radio(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** The order as the app reads it. */
    private FavoritesSortOrder stored() {
        return new AppPreferences(app).favoritesSortOrder();
    }

    @Test
    public void backStoresTheCheckedOrderWhichIsCheckedAtTheNextOpening() throws Exception {
        FavoritesSettingsActivity screen = open();
        assertTrue(radio(screen, R.id.radio_not_specific).isChecked());

        radio(screen, R.id.radio_valid).performClick();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(FavoritesSortOrder.VALID, stored());

        Host.newProcess();
        assertTrue(radio(open(), R.id.radio_valid).isChecked());
    }

    @Test
    public void upStoresTheCheckedOrderAndLeaves() throws Exception {
        FavoritesSettingsActivity screen = open();
        assertEquals("Sort favourites", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());

        radio(screen, R.id.radio_alfabet).performClick();
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(screen.isFinishing());
        assertEquals(FavoritesSortOrder.ALFABET, stored());
    }
}
