package com.torritro.folderfan.features.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torritro.allefolders.R;
import com.torritro.folderfan.StubServerTest;
import androidx.room.Room;
import com.torritro.folderfan.activities.MainActivity;
import com.torritro.folderfan.db.TorriTroDatabase;
import com.torritro.folderfan.favourites.FavouritesFragment;
import com.torritro.folderfan.presenter.brochure.BrochureViewActivity;
import com.torritro.folderfan.presenter.settings.location.LocationActivity;
import com.torritro.folderfan.start.Host;
import com.torritro.folderfan.start.StartTest;
import org.robolectric.shadows.ShadowDialog;
import com.torritro.folderfan.injection.AppInjector;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The home's scenes as the app builds them (its Dagger graph and database), over the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScenesTest extends StubServerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private FragmentActivity host;

    /** The graph reads the server's address when it is built, so each test builds its own. */
    @Before
    @After
    public void dropGraph() {
        AppInjector.setInstance(null);
    }

    @Before
    public void labelBrochuresWithTheirShop() {
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putString("brochure_option", "SHOP_NAME").commit();
    }

    /** The home as a returning user starts it on the given start screen, and the list of its scene. */
    private RecyclerView home(String startScreen) throws Exception {
        host = Host.home(startScreen);
        return list();
    }

    private RecyclerView list() {
        RecyclerView list = scene().requireView().findViewById(R.id.recycler_view);
        until(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private Fragment scene() {
        return host.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static View cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the cell that shows the text. */
    private static void tap(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(cell(list, i)).equals(text)) cell(list, i).performClick();
        }
    }

    private static String text(View cell) {
        for (int id : new int[]{R.id.category_name, R.id.brochure_item_label, R.id.empty_state_text}) {
            TextView text = cell.getId() == id ? (TextView) cell : cell.findViewById(id);
            if (text != null) return text.getText().toString();
        }
        return "";
    }

    /** The texts of the grid in reading order; the grid lays each page of 3 rows and 2 columns out column by column. */
    private static List<String> shown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) texts.add(text(cell(list, i)));
        List<String> ordered = new ArrayList<>();
        for (int start = 0; start < texts.size(); start += 6)
            for (int row = 0; row < 3; row++)
                for (int column = 0; column < 2; column++)
                    ordered.add(texts.get(start + column * 3 + row));
        return ordered;
    }

    /** The texts of the cells on the list's first screen, row by row. */
    private static List<String> onScreen(RecyclerView list) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getRight() <= list.getWidth()) cells.add(list.getChildAt(i));
        }
        cells.sort(Comparator.comparingInt(View::getTop).thenComparingInt(View::getLeft));
        List<String> texts = new ArrayList<>();
        for (View cell : cells) texts.add(text(cell));
        return texts;
    }

    /** The toolbar's title and subtitle views that have room for their whole text. */
    private List<TextView> titles() {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup bar = host.findViewById(R.id.toolbar);
        List<TextView> shown = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (!(bar.getChildAt(i) instanceof TextView)) continue;
            TextView title = (TextView) bar.getChildAt(i);
            if (title.getWidth() > 0 && title.getLayout() != null && title.getLayout().getEllipsisCount(0) == 0) shown.add(title);
        }
        return shown;
    }

    private List<String> toolbar() {
        List<String> texts = new ArrayList<>();
        for (TextView title : titles()) texts.add(title.getText().toString().trim());
        return texts;
    }

    @Test
    public void newOffersShowTheNewestBrochuresWithShopNamesAndOpeningOneMarksItReadAndOpensTheViewer() throws Exception {
        RecyclerView list = home("NEW_BROCHURES");

        assertEquals(Arrays.asList("Groenmarkt", "Bakkerij Zon", "Modehuis Lente", "Groenmarkt", "Bakkerij Zon", ""), onScreen(list));
        assertEquals(Arrays.asList("New offers"), toolbar());
        View newest = cell(list, 0);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.brochure_item_unread).getVisibility());
        newest.performClick();
        until(() -> cell(list, 0).findViewById(R.id.brochure_item_unread).getVisibility() == View.GONE);
        assertEquals("com.torritro.folderfan.presenter.brochure.BrochureViewActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoriesAreOrderedByVisitsAndOpeningOneCountsAVisitAndShowsItsBrochures() throws Exception {
        RecyclerView list = home("CATEGORIES");
        assertEquals(Arrays.asList("New offers", "Food", "DIY", "Fashion", "Toys", "Favourites"), onScreen(list));
        assertEquals(Arrays.asList("Categories"), toolbar());

        cell(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scene() instanceof CategoryBrochuresFragment);
        assertEquals(Arrays.asList("Groenmarkt", "", "", "", "", ""), shown(list()));

        host.getSupportFragmentManager().popBackStackImmediate();
        until(() -> shown(list()).get(1).equals("DIY"));
        assertEquals(Arrays.asList("New offers", "DIY", "Food", "Fashion", "Toys", "Favourites"), shown(list()));
        assertEquals(Arrays.asList("Categories"), toolbar());
    }

    @Test
    public void theNewOffersAndFavouritesTilesShowTheirScenesWithTheDrawerOnThem() throws Exception {
        MainActivity home = Host.home("CATEGORIES");
        host = home;
        for (String tile : new String[]{"New offers", "Favourites"}) {
            tap(list(), tile);
            Host.await(() -> !(scene() instanceof CategoriesFragment));
            assertEquals(tile, toolbar().get(0));
            // The drawer has the tile's scene selected, so its Categories brings the grid back.
            Host.chooseInDrawer(home, "Categories");
            Host.await(() -> scene() instanceof CategoriesFragment);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theToolbarShowsTheFavouritesTitleAndLocationInFullAndATapOnTheLocationOpensTheLocationScreen() throws Exception {
        host = Host.home("FAVORITES");
        Host.await(() -> scene() instanceof FavouritesFragment);
        assertEquals(Arrays.asList("Favourites", "Set your location"), toolbar());

        TextView location = titles().get(1);
        int[] at = new int[2];
        location.getLocationInWindow(at);
        float x = at[0] + location.getWidth() / 2f, y = at[1] + location.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            host.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationActivity.class.getName(), Host.nextStarted(host).getComponent().getClassName());
    }

    @Test
    public void anEmptyOrFailingServerShowsTheEmptyOrErrorState() throws Exception {
        tap(home("CATEGORIES"), "Toys");
        until(() -> scene() instanceof CategoryBrochuresFragment);
        assertEquals("No brochures", text(cell(list(), 0)));

        dropGraph();
        System.setProperty("folderfan.server", "http://127.0.0.1:1");
        try {
            assertEquals("The brochures could not be loaded", text(cell(home("NEW_BROCHURES"), 0)));
            assertEquals("No categories available", text(cell(home("CATEGORIES"), 0)));
        } finally {
            System.setProperty("folderfan.server", server.url());
        }
    }

    @Test
    public void favouritesPickedFromTheServersShopsAreSavedOfferedForPushAndTheirBrochuresPagedWithTheAdOnTheLastPage() throws Exception {
        home("NEW_BROCHURES");
        MainActivity home = (MainActivity) host;
        Host.chooseInDrawer(home, "Favourites");
        Host.await(() -> scene() instanceof FavouritesFragment);

        View content = home.findViewById(R.id.content);
        for (String shop : new String[]{"Groenmarkt", "Bakkerij Zon"}) {
            ((View) Host.await(() -> StartTest.findText(content, shop)).getParent()).findViewById(R.id.favourite_button).performClick();
        }
        shadowOf(home).clickMenuItem(R.id.action_save);
        Host.await(ShadowDialog::getLatestDialog).findViewById(R.id.shop_subscription_positive_text).performClick();
        Host.await(() -> server.subscriptions.values().stream().anyMatch(shops -> shops.containsAll(Arrays.asList("s1", "s2"))));
        TorriTroDatabase db = Room.databaseBuilder(context, TorriTroDatabase.class, "torritro.db").allowMainThreadQueries().build();
        assertEquals(2, db.getFavouritesDao().getAll().size());
        db.close();

        // The scene turns to the live brochures of the two shops, paged sideways, with the ad slot on their last page.
        RecyclerView list = content.findViewById(R.id.recycler_view);
        Host.await(() -> list.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) list.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL);
        assertEquals(Arrays.asList("Groenmarkt", "Bakkerij Zon", "Groenmarkt", "Bakkerij Zon", "", ""), shown(list));
        assertEquals(View.VISIBLE, ((ViewGroup) home.findViewById(R.id.ad_container)).getChildAt(0).getVisibility());

        // Bakkerij Zon's first brochure is for one region only: with no address set, the scene asks first and offers the location screen.
        cell(list, 3).performClick();
        AlertDialog regional = Host.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(context.getString(R.string.regional_brochure_warning), ((TextView) regional.findViewById(android.R.id.message)).getText().toString());
        regional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LocationActivity.class.getName(), Host.nextStarted(home).getComponent().getClassName());
        cell(list, 0).performClick();
        assertEquals(BrochureViewActivity.class.getName(), Host.nextStarted(home).getComponent().getClassName());
    }
}
