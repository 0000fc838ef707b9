package com.torritro.folderfan.presenter.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torritro.allefolders.R;
import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.activities.MainActivity;
import com.torritro.folderfan.presenter.brochure.BrochureViewActivity;
import com.torritro.folderfan.presenter.settings.location.LocationActivity;
import com.torritro.folderfan.shoppinglists.ShoppingListScreensTest;
import com.torritro.folderfan.start.Host;
import com.torritro.folderfan.start.StartTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home's search item opens search; suggestions, results, brochures, favourite shops and the empty and failing states. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SearchTest extends StubServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        Host.newProcess();
    }

    /** Search as the home's search item opens it; with a query, as the searchable intent delivers it. */
    private SearchActivity search(String query) throws Exception {
        MainActivity home = Host.home("NEW_BROCHURES");
        shadowOf(home).clickMenuItem(R.id.search);
        Intent open = Host.nextStarted(home);
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        return Host.launch(query == null ? open : new Intent(open).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    private static String title(SearchActivity search) {
        TextView title = search.findViewById(R.id.title);
        return Host.await(() -> title.getText().length() > 0 ? title.getText().toString() : null);
    }

    /** The dialog shown last, once one shows. */
    private static Dialog dialog() {
        return Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
    }

    @Test
    public void theHomesSearchShowsAQuerysResultsAndOpensABrochure() throws Exception {
        SearchActivity search = search(" groen ");
        String shown = title(search);
        assertTrue(shown, shown.matches("[1-9]\\d* results for \"groen\""));

        RecyclerView results = search.findViewById(R.id.recycler_view);
        Intent brochure = null;
        for (int i = 0; brochure == null && i < results.getAdapter().getItemCount(); i++) {
            ShoppingListScreensTest.row(search.findViewById(R.id.content), i).performClick();
            Host.await(() -> true);
            brochure = shadowOf(search).getNextStartedActivity();
        }
        assertEquals(BrochureViewActivity.class.getName(), brochure.getComponent().getClassName());
    }

    @Test
    public void typingGivesTheServersSuggestionsAfterAPauseAndPickingOneShowsItsResults() throws Exception {
        SearchActivity search = search(null);
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        SearchView view = (SearchView) Host.await(() -> toolbar.getMenu().findItem(R.id.search_action)).getActionView();
        AutoCompleteTextView field = view.findViewById(androidx.appcompat.R.id.search_src_text);

        field.setText("gr");
        field.setText("groen");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(view.getSuggestionsAdapter().getCursor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Cursor suggestions = Host.await(() -> view.getSuggestionsAdapter().getCursor());
        List<String> names = new ArrayList<>();
        while (suggestions.moveToNext()) names.add(suggestions.getString(1));
        assertEquals(List.of("Groenmarkt"), names);

        // Picking a suggestion submits it; the host delivers the searchable intent that the SearchView sends.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Groenmarkt", view.getQuery().toString());
        search.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, view.getQuery().toString()));
        // Two brochures; the grid's padding to whole pages is not counted.
        assertEquals("2 results for \"Groenmarkt\"", title(search));
        assertTrue(((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 2);
    }

    @Test
    public void aRegionalBrochureWithNoAddressAsksFirstAndOffersTheLocationScreen() throws Exception {
        SearchActivity search = search("zon");
        title(search);
        ShoppingListScreensTest.row(search.findViewById(R.id.content), 0).performClick();
        AlertDialog ask = (AlertDialog) dialog();
        assertEquals(app.getString(R.string.regional_brochure_warning), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LocationActivity.class.getName(), Host.nextStarted(search).getComponent().getClassName());
    }

    @Test
    public void favouritingAShopOffersItsSubscriptionAndUnfavouritingUnsubscribes() throws Exception {
        SearchActivity search = search("klus");
        assertEquals("1 results for \"klus\"", title(search));
        View shop = ShoppingListScreensTest.row(search.findViewById(R.id.content), 0);
        assertEquals("Klusplaats", ((TextView) shop.findViewById(R.id.shop_name)).getText().toString());

        shop.findViewById(R.id.favourite_button).performClick();
        dialog().findViewById(R.id.shop_subscription_positive_text).performClick();
        Host.await(() -> server.subscriptions.values().stream().anyMatch(shops -> shops.contains("s3")));

        ShoppingListScreensTest.row(search.findViewById(R.id.content), 0).findViewById(R.id.favourite_button).performClick();
        Host.await(() -> server.subscriptions.values().stream().noneMatch(shops -> shops.contains("s3")));
    }

    @Test
    public void aQueryWithoutResultsAndAFailingServerShowTheirStates() throws Exception {
        SearchActivity search = search("xyz");
        assertEquals("0 results for \"xyz\"", title(search));
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        Host.newProcess();
        System.setProperty("folderfan.server", "http://127.0.0.1:1");
        try {
            SearchActivity failing = search("groen");
            View screen = failing.getWindow().getDecorView();
            // The error and the progress arrive on the main thread as two posts: wait for both.
            Host.await(() -> StartTest.findText(screen, app.getString(R.string.search_error)) != null
                    && failing.findViewById(R.id.progress).getVisibility() == View.GONE);
        } finally {
            System.setProperty("folderfan.server", server.url());
        }
    }
}
