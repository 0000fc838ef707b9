package com.torritro.folderfan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.torritro.allefolders.R;
import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.activities.ChooseStartScreenOnStartupActivity;
import com.torritro.folderfan.activities.MainActivity;
import com.torritro.folderfan.activities.SplashActivity;
import com.torritro.folderfan.db.TorriTroDatabase;
import com.torritro.folderfan.features.categories.CategoriesFragment;
import com.torritro.folderfan.features.categories.CategoryBrochuresFragment;
import com.torritro.folderfan.registration.ContestFragment;
import com.torritro.folderfan.registration.ContestTest;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start from the launcher, the first run's choice, the home and its prompts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class StartTest extends StubServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

    @Before
    public void newProcess() {
        Host.newProcess();
    }

    private MainActivity home() throws Exception {
        MainActivity home = Host.launch(MainActivity.Companion.createIntent(app));
        drawer(home).openDrawer(GravityCompat.START, false);
        Host.await(() -> Host.texts(home.findViewById(R.id.drawer_items)).size() > 3 ? true : null);
        drawer(home).closeDrawer(GravityCompat.START, false);
        return home;
    }

    /** The home's drawer: a closed one hides its items. */
    private static DrawerLayout drawer(MainActivity home) {
        return home.findViewById(R.id.drawer_layout);
    }

    private static Fragment scene(MainActivity home) {
        return Host.await(() -> home.getSupportFragmentManager().findFragmentById(R.id.content));
    }

    @Test
    public void firstRunGoesFromSplashThroughTheStartScreenChoiceToTheHomeOnTheChosenScene() throws Exception {
        preferences.edit().putString("content_language", "en").commit();
        SplashActivity splash = Host.launch(Host.launcherIntent());
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertEquals("nl", preferences.getString("content_language", null));

        ChooseStartScreenOnStartupActivity choice = Host.launch(Host.nextStarted(splash));
        choice.onBackPressed();
        assertFalse(choice.isFinishing());
        choice.findViewById(R.id.radio_new_brochures).performClick();
        choice.findViewById(R.id.button_continue).performClick();
        MainActivity home = Host.launch(Host.nextStarted(choice));

        assertTrue(scene(home) instanceof CategoryBrochuresFragment);
        assertEquals("NEW_BROCHURES", preferences.getString("selected_screen", null));
        // The next start goes from the splash straight to the home.
        Host.newProcess();
        SplashActivity next = Host.launch(Host.launcherIntent());
        assertEquals(MainActivity.class.getName(), Host.nextStarted(next).getComponent().getClassName());
    }

    @Test
    public void homeDrawerHasItsItemsAndTheServersCategoriesMostVisitedFirstAndShowsTheChosenItemsScene() throws Exception {
        Host.returningUser("CATEGORIES");
        TorriTroDatabase db = Room.databaseBuilder(app, TorriTroDatabase.class, "torritro.db").allowMainThreadQueries().build();
        db.getDao().countVisit("fashion");
        db.close();

        MainActivity home = home();
        assertTrue(scene(home) instanceof CategoriesFragment);
        View drawer = home.findViewById(R.id.drawer_items);
        drawer(home).openDrawer(GravityCompat.START, false);
        Host.await(() -> Host.texts(drawer).contains("Food") ? true : null);
        List<String> items = Host.texts(drawer);
        assertEquals(List.of("New offers", "Categories", "Fashion", "Food", "DIY", "Toys", "Favourites", "Suggestions", "Contest"), items.subList(0, 9));

        Host.chooseInDrawer(home, "Fashion");
        Host.await(() -> scene(home) instanceof CategoryBrochuresFragment ? true : null);
        assertEquals("Fashion", home.getSupportActionBar().getTitle().toString());
    }

    /** The text view under the view that shows the text. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backOnceShowsTheToastAndTwiceWithinTwoSecondsLeaves() throws Exception {
        Host.returningUser("NEW_BROCHURES");
        MainActivity home = home();

        home.onBackPressed();
        assertEquals(app.getString(R.string.close_app), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void ratingPromptAfterTenSessionsLeadsToTheStore() throws Exception {
        Host.returningUser("NEW_BROCHURES");
        preferences.edit().putInt("session_count", 9).commit();
        MainActivity home = home();

        // Other dialogs (the SDK's consent) may show too: the rating dialog is the one with its text.
        Dialog rating = Host.await(() -> ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.findViewById(R.id.rate_dialog_text) != null).findFirst().orElse(null));
        TextView text = rating.findViewById(R.id.rate_dialog_text);
        assertEquals(app.getString(R.string.rating_alert_title, app.getString(R.string.app_name)), text.getText().toString());
        rating.findViewById(R.id.rate_positive_text).performClick();
        assertEquals(app.getString(R.string.rating_alert_play_store_title), text.getText().toString());
        rating.findViewById(R.id.rate_positive_text).performClick();

        Intent store = Host.nextStarted(home);
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(rating.isShowing());
        assertTrue(preferences.getBoolean("rating_alert_shown", false));
    }

    /** The shown dialog that holds the view. */
    private static Dialog showing(int view) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing() && dialog.findViewById(view) != null).findFirst().orElse(null);
    }

    @Test
    @Config(qualifiers = "nl-rBE-w411dp-h2000dp")
    public void inTheConfiguredCountryTheAlternativeAppIsOfferedOnce() throws Exception {
        MainActivity home = Host.home("NEW_BROCHURES");
        Dialog offer = Host.await(() -> showing(R.id.alternative_app_positive_text));
        offer.findViewById(R.id.alternative_app_positive_text).performClick();
        assertEquals("market://details?id=" + app.getString(R.string.alternative_application_package_name), Host.nextStarted(home).getDataString());
        assertFalse(offer.isShowing());

        Host.newProcess();
        MainActivity next = Host.launch(MainActivity.Companion.createIntent(app));
        // By the time the scene has the server's brochures, the stored answer has been read.
        Host.await(() -> scene(next).getView() != null && ((RecyclerView) scene(next).requireView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        assertEquals(null, showing(R.id.alternative_app_positive_text));
    }

    @Test
    public void aFirstRunWithALiveContestOffersItAndARegistrationSwitchesTheHomeToNewOffers() throws Exception {
        preferences.edit().putString("selected_screen", "CATEGORIES").commit();
        MainActivity home = Host.launch(MainActivity.Companion.createIntent(app));
        assertTrue(scene(home) instanceof CategoriesFragment);
        ((AlertDialog) ContestTest.dialogSaying(R.string.contest_start_popup_message)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(preferences.getBoolean("first_run", true));

        View contest = Host.await(() -> scene(home) instanceof ContestFragment ? scene(home).getView() : null);
        Host.await(() -> StartTest.findText(contest, "Win a basket of fruit"));
        ContestTest.send(contest, "Ann", "Smet", "ann@example.org", true, false);
        ((AlertDialog) ContestTest.dialogSaying(R.string.contest_success_popup)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.await(() -> scene(home) instanceof CategoryBrochuresFragment);
        assertEquals(app.getString(R.string.drawer_offers), home.getSupportActionBar().getTitle().toString());
    }
}
