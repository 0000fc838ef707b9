package com.torritro.folderfan.presenter.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritro.allefolders.R;
import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.activities.MainActivity;
import com.torritro.folderfan.presenter.brochure.BrochureViewActivity;
import com.torritro.folderfan.shoppinglists.ShoppingListScreensTest;
import com.torritro.folderfan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Issue 7: the home's search item opens search; a query shows its results, and a result opens its brochure. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SearchTest extends StubServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        Host.newProcess();
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit()
                .putString("selected_screen", "NEW_BROCHURES").putBoolean("first_run", false).commit();
    }

    @Test
    public void theHomesSearchShowsAQuerysResultsAndOpensABrochure() throws Exception {
        MainActivity home = Host.launch(MainActivity.Companion.createIntent(app));
        shadowOf(home).clickMenuItem(R.id.search);
        Intent open = Host.nextStarted(home);
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());

        SearchActivity search = Host.launch(new Intent(open).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " groen "));
        TextView title = search.findViewById(R.id.title);
        String shown = Host.await(() -> title.getText().length() > 0 ? title.getText().toString() : null);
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
}
