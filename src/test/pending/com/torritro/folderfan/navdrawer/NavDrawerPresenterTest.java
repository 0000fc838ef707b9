package com.torritro.folderfan.navdrawer;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.room.Room;

import com.google.gson.Gson;
import com.jacekmarchwicki.universaladapter.BaseAdapterItem;
import com.torritro.allefolders.R;
import com.torritro.folderfan.api.CategoriesApi;
import com.torritro.folderfan.api.ContestApi;
import com.torritro.folderfan.api.DeviceApi;
import com.torritro.folderfan.api.ShopSubscriptionApi;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.common.drawer.DrawerAdapterItem;
import com.torritro.folderfan.common.drawer.DrawerCategoryItem;
import com.torritro.folderfan.common.network.AppModule;
import com.torritro.folderfan.db.TorriTroDatabase;
import com.torritro.folderfan.prefs.AppPreferences;
import com.torritro.folderfan.prefs.DeviceStore;
import com.torritro.folderfan.repository.CategoryDao;
import com.torritro.folderfan.repository.ContestRepository;
import com.torritro.folderfan.repository.DeviceDao;
import com.torritro.folderfan.repository.ShopSubscriptionRepository;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The home's drawer and prompts over the stub server and an in-memory database. */
@RunWith(RobolectricTestRunner.class)
public class NavDrawerPresenterTest {
    private static StubServer server;
    private final AppModule module = AppModule.updateProcessor;
    private final Gson gson = module.provideGson();
    private final Context context = RuntimeEnvironment.getApplication();
    private final TorriTroDatabase db = Room.inMemoryDatabaseBuilder(context, TorriTroDatabase.class).allowMainThreadQueries().build();
    private final SchedulerProvider schedulers = new SchedulerProvider() {
        public Scheduler computationScheduler() {
            return Schedulers.computation();
        }

        public Scheduler ioScheduler() {
            return Schedulers.io();
        }

        public Scheduler mainThreadScheduler() {
            return Schedulers.trampoline();
        }
    };
    private final ContestRepository contest = new ContestRepository(schedulers, api(ContestApi.class), gson);

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("folderfan.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("folderfan.server");
    }

    @After
    public void closeDb() {
        db.close();
    }

    private <T> T api(Class<T> type) {
        return module.provideNetworkRetrofit(gson, AppModule.Companion.provideHttpClient()).create(type);
    }

    /** A presenter of the session that opening these preferences began. */
    private NavDrawerPresenter presenter(AppPreferences preferences) {
        DeviceDao device = new DeviceDao(api(DeviceApi.class), new DeviceStore(context), schedulers, Single.just("push"));
        return new NavDrawerPresenter(contest, new CategoryDao(api(CategoriesApi.class), schedulers), schedulers, db.getDao(),
                new ShopSubscriptionRepository(api(ShopSubscriptionApi.class), device, schedulers), preferences, Observable.<Unit>never());
    }

    @Test
    public void drawerListsTheServersCategoriesUnderCategoriesMostVisitedFirst() {
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO CategoryVisit (category_id, visit_count) VALUES (?, ?), (?, ?)",
                new Object[]{"fashion", 5, "diy", 2});
        contest.getContestFlow().blockingFirst();
        List<BaseAdapterItem> items = presenter(new AppPreferences(context)).getDrawerItems()
                .filter(list -> list.size() > 3 && list.get(2) instanceof DrawerCategoryItem).timeout(10, TimeUnit.SECONDS).blockingFirst();
        List<String> categories = new ArrayList<>();
        for (BaseAdapterItem item : items)
            if (item instanceof DrawerCategoryItem) categories.add(((DrawerCategoryItem) item).getName());
        assertEquals(Arrays.asList("Fashion", "DIY", "Food"), categories);
        assertEquals(R.id.action_offers, ((DrawerAdapterItem) items.get(0)).getItemId());
        assertEquals(R.id.action_categories, ((DrawerAdapterItem) items.get(1)).getItemId());
        assertEquals(R.id.action_favorites, ((DrawerAdapterItem) items.get(5)).getItemId());
    }

    @Test
    public void ratingPromptComesAtTheTenthSessionAndNotAfterAnAnswer() {
        for (int session = 1; session < 9; session++) new AppPreferences(context);
        assertEquals(0, presenter(new AppPreferences(context)).getRatingAlertShown().toList().blockingGet().size());
        NavDrawerPresenter tenth = presenter(new AppPreferences(context));
        assertEquals(1, tenth.getRatingAlertShown().toList().blockingGet().size());
        Disposable events = tenth.subscribeToEvents();
        tenth.getRatingDismissals().onNext(Unit.INSTANCE);
        events.dispose();
        assertEquals(0, presenter(new AppPreferences(context)).getRatingAlertShown().toList().blockingGet().size());
    }
}
