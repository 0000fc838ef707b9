package com.torritro.folderfan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.jacekmarchwicki.universaladapter.BaseAdapterItem;
import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.api.BrochuresApi;
import com.torritro.folderfan.api.CategoriesApi;
import com.torritro.folderfan.api.DeviceApi;
import com.torritro.folderfan.api.FavouriteApi;
import com.torritro.folderfan.api.ShopSubscriptionApi;
import com.torritro.folderfan.categories.presenter.CategoryListPresenter;
import com.torritro.folderfan.categories.presenter.adapteritems.CategoryAdapterItem;
import com.torritro.folderfan.categories.presenter.adapteritems.StaticCategoryAdapterItem;
import com.torritro.folderfan.common.GridSize;
import com.torritro.folderfan.common.tracking.DateFormatter;
import com.torritro.folderfan.common.tracking.GridPadder;
import com.torritro.folderfan.common.tracking.LanguageResolver;
import com.torritro.folderfan.db.TorriTroDatabase;
import com.torritro.folderfan.favourites.FavoriteShopAdapterItem;
import com.torritro.folderfan.favourites.FavouritesPresenter;
import com.torritro.folderfan.prefs.AppPreferences;
import com.torritro.folderfan.prefs.DeviceStore;
import com.torritro.folderfan.repository.AuthRepository;
import com.torritro.folderfan.repository.BrochureRepository;
import com.torritro.folderfan.repository.CategoryDao;
import com.torritro.folderfan.repository.DeviceDao;
import com.torritro.folderfan.repository.FavouriteShopsRepository;
import com.torritro.folderfan.repository.ShopSubscriptionRepository;
import com.torritro.folderfan.ui.brochures.BrochureItem;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The presenters of the home's scenes (categories, favourites) over the stub server and an in-memory database. */
@RunWith(RobolectricTestRunner.class)
public class HomePresentersOverStubServerTest extends StubServerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TorriTroDatabase db = inMemoryDatabase();
    private final SharedPreferences auth = context.getSharedPreferences("auth", Context.MODE_PRIVATE);
    private final AppPreferences preferences = new AppPreferences(context);
    /** Favourites as the app keeps them: on the device, or on the server for the token in the preferences. */
    private final FavouriteShopsRepository favourites = new FavouriteShopsRepository(authorized(auth).create(FavouriteApi.class), db.getFavouritesDao(),
            new AuthRepository(api(com.torritro.folderfan.api.AuthApi.class), auth, new LanguageResolver(context.getResources(), preferences), SCHEDULERS));

    @After
    public void closeDb() {
        db.close();
    }

    private void sql(String sql, Object... args) {
        db.getOpenHelper().getWritableDatabase().execSQL(sql, args);
        db.getInvalidationTracker().refreshVersionsAsync();
    }

    private static <T> T first(Flowable<T> flowable, io.reactivex.functions.Predicate<T> until) {
        return flowable.filter(until).timeout(10, TimeUnit.SECONDS).blockingFirst();
    }

    /** The grid's items in reading order: GridPadder lays each page out column by column. */
    private static List<BaseAdapterItem> readingOrder(List<BaseAdapterItem> items, GridSize grid) {
        List<BaseAdapterItem> ordered = new ArrayList<>();
        int page = grid.getRows() * grid.getColumns();
        for (int start = 0; start < items.size(); start += page)
            for (int row = 0; row < grid.getRows(); row++)
                for (int column = 0; column < grid.getColumns(); column++)
                    ordered.add(items.get(start + column * grid.getRows() + row));
        return ordered;
    }

    private static List<String> names(List<BaseAdapterItem> items) {
        List<String> names = new ArrayList<>();
        for (BaseAdapterItem item : items) {
            if (item instanceof StaticCategoryAdapterItem) names.add(((StaticCategoryAdapterItem) item).getCategory().name());
            if (item instanceof CategoryAdapterItem) names.add(((CategoryAdapterItem) item).getCategory().getName());
        }
        return names;
    }

    private FavouritesPresenter favouritesPresenter() {
        DeviceDao device = new DeviceDao(api(DeviceApi.class), new DeviceStore(context), SCHEDULERS, Single.just("push"));
        return new FavouritesPresenter(favourites, new ShopSubscriptionRepository(api(ShopSubscriptionApi.class), device, SCHEDULERS),
                SCHEDULERS, db.getCounterDao(), preferences, context, new DateFormatter(context), new GridPadder(new GridSize(context.getResources())));
    }

    @Test
    public void categoriesAreOrderedByVisitsAndFavouritesMoveUpOnceThereAreFavourites() {
        sql("INSERT INTO CategoryVisit (category_id, visit_count) VALUES (?, ?), (?, ?)", "fashion", 5, "diy", 2);
        GridSize grid = new GridSize(context.getResources());
        CategoryListPresenter presenter = new CategoryListPresenter(new CategoryDao(api(CategoriesApi.class), SCHEDULERS),
                new BrochureRepository(api(BrochuresApi.class), SCHEDULERS), favourites, SCHEDULERS, context.getResources(),
                db.getDao(), new GridPadder(grid));
        Flowable<List<String>> tiles = presenter.getAdapterItemsFlowable().map(items -> names(readingOrder(items, grid)));
        assertEquals(Arrays.asList("NEW_OFFERS", "Fashion", "DIY", "Food", "Toys", "FAVORITES"), first(tiles, names -> !names.isEmpty()));
        favourites.getToggleFavourite().invoke("s2").blockingFirst();
        assertEquals(Arrays.asList("NEW_OFFERS", "FAVORITES", "Fashion", "DIY", "Food", "Toys"), first(tiles, names -> names.get(1).equals("FAVORITES")));
    }

    @Test
    public void favouriteShopsBrochuresAreListedWithTheShopNameAndUnreadUntilVisited() {
        favourites.getToggleFavourite().invoke("s2").blockingFirst();
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putString("brochure_option", "SHOP_NAME").commit();
        FavouritesPresenter presenter = favouritesPresenter();
        Disposable events = presenter.subscribe();
        List<BaseAdapterItem> items = first(presenter.getSuccessList(), list -> !list.isEmpty());
        List<String> ids = new ArrayList<>();
        BrochureItem b2 = null;
        for (BaseAdapterItem item : items) {
            if (item instanceof BrochureItem) {
                ids.add(((BrochureItem) item).getBrochure().getId());
                if (ids.get(ids.size() - 1).equals("b2")) b2 = (BrochureItem) item;
            }
        }
        assertEquals(Arrays.asList("b2", "b6"), ids);
        assertEquals("Bakkerij Zon", b2.getSecondaryLabel());
        Flowable<Boolean> unread = b2.isUnread().toFlowable(io.reactivex.BackpressureStrategy.LATEST).replay(1).autoConnect();
        assertEquals(true, first(unread, mark -> true));
        sql("INSERT INTO visitedbrochure (brochure_id) VALUES (?)", "b2");
        assertEquals(false, first(unread, mark -> !mark));
        events.dispose();
    }

    @Test
    public void pickedShopsAreSavedAsFavouritesAndUnpickedOnesRemoved() {
        auth.edit().putString("user-auth-key", "token-anna").commit();
        FavouritesPresenter presenter = favouritesPresenter();
        Disposable events = presenter.subscribe();
        List<BaseAdapterItem> shops = first(presenter.getSuccessList(), list -> list.size() > 1);
        FavoriteShopAdapterItem groenmarkt = null;
        for (BaseAdapterItem item : shops)
            if (item instanceof FavoriteShopAdapterItem && ((FavoriteShopAdapterItem) item).getShop().getId().equals("s1"))
                groenmarkt = (FavoriteShopAdapterItem) item;
        Flowable<Boolean> changed = presenter.getSelectionState().replay(1).autoConnect();
        changed.subscribe().dispose();
        groenmarkt.setSelected(true);
        groenmarkt.getOnFavouriteSelectionChanged().onNext(groenmarkt);
        assertEquals(true, first(changed, state -> state));
        presenter.emitSave();
        assertEquals(Collections.singletonList("s1"), first(favourites.getFavouriteShopIds(), ids -> !ids.isEmpty()));

        groenmarkt.setSelected(false);
        groenmarkt.getOnFavouriteSelectionChanged().onNext(groenmarkt);
        presenter.emitSave();
        assertEquals(Collections.emptyList(), first(favourites.getFavouriteShopIds(), List::isEmpty));
        events.dispose();
    }
}
