package com.torritro.folderfan.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.api.BrochuresApi;
import com.torritro.folderfan.api.ContestApi;
import com.torritro.folderfan.api.ContestRegisterRequest;
import com.torritro.folderfan.api.DeviceApi;
import com.torritro.folderfan.api.FavouriteApi;
import com.torritro.folderfan.api.ShopSubscriptionApi;
import com.torritro.folderfan.api.ShopsApi;
import com.torritro.folderfan.api.models.Brochure;
import com.torritro.folderfan.api.models.FavouriteShopsRequest;
import com.torritro.folderfan.common.ContestErrorHandler;
import com.torritro.folderfan.common.tracking.LanguageResolver;
import com.torritro.folderfan.db.ShoppingList;
import com.torritro.folderfan.db.ShoppingProduct;
import com.torritro.folderfan.db.TorriTroDatabase;
import com.torritro.folderfan.prefs.AppPreferences;
import com.torritro.folderfan.prefs.DeviceStore;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.funktionale.either.Either;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import stubserver.StubServer;

/** The repositories of repository/ over the stub server and an in-memory database. */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesOverStubServerTest extends StubServerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TorriTroDatabase db = inMemoryDatabase();
    private final SharedPreferences prefs = context.getSharedPreferences("auth", Context.MODE_PRIVATE);

    @After
    public void closeDb() {
        db.close();
    }

    /** The favourites repository; the login token is read from the preferences on every request. */
    private FavouriteShopsRepository favourites() {
        Retrofit retrofit = authorized(prefs);
        AuthRepository auth = new AuthRepository(retrofit.create(com.torritro.folderfan.api.AuthApi.class), prefs,
                new LanguageResolver(context.getResources(), new AppPreferences(context)), SCHEDULERS);
        return new FavouriteShopsRepository(retrofit.create(FavouriteApi.class), db.getFavouritesDao(), auth);
    }

    private List<String> localFavourites() {
        List<String> ids = new ArrayList<>();
        db.getFavouritesDao().getAll().forEach(shop -> ids.add(shop.getShopId()));
        return ids;
    }

    private static List<String> ids(List<Brochure> brochures) {
        List<String> ids = new ArrayList<>();
        brochures.forEach(brochure -> ids.add(brochure.getId()));
        return ids;
    }

    @Test
    public void brochuresOneBrochureAndItsShopsAreLoadedOnceAndShared() {
        BrochureRepository repository = new BrochureRepository(api(BrochuresApi.class), SCHEDULERS);
        assertTrue(ids(repository.getRecentBrochures().blockingFirst().right().get().getBrochures()).contains("b1"));
        assertSame(repository.getBrochureLoader().invoke("b1"), repository.getBrochureLoader().invoke("b1"));
        assertEquals("b1", repository.getBrochureLoader().invoke("b1").getBrochure().blockingFirst().right().get().getId());
        assertEquals("Groenmarkt", repository.getShopsLoader().invoke("b1").getShops().blockingFirst().right().get().get(0).getName());
        assertTrue(repository.getBrochureLoader().invoke("nope").getBrochure().blockingFirst().left().get() instanceof HttpException);
    }

    @Test
    public void shopsByIdAndAFailureAsLeft() throws Exception {
        assertEquals(2, new ShopRepository(api(ShopsApi.class), SCHEDULERS).getShops(Arrays.asList("s1", "s4")).blockingFirst().right().get().size());
        StubServer gone = StubServer.start(0);
        System.setProperty("folderfan.server", gone.url());
        gone.stop();
        try {
            assertTrue(new ShopRepository(api(ShopsApi.class), SCHEDULERS).getShops(Collections.singletonList("s1")).blockingFirst().isLeft());
        } finally {
            System.setProperty("folderfan.server", server.url());
        }
    }

    @Test
    public void favouritesWhenLoggedOutAreKeptOnTheDevice() {
        FavouriteShopsRepository repository = favourites();
        assertEquals(false, repository.getToggleFavourite().invoke("s2").blockingFirst().right().get());
        assertEquals(Collections.singletonList("s2"), localFavourites());
        assertEquals(Arrays.asList("b2", "b6"), ids(repository.observeFavouriteBrochures().blockingFirst().right().get()));
        assertEquals(Collections.emptyList(), repository.removeFavouriteShop("s2").blockingFirst().right().get());
    }

    @Test
    public void favouritesWhenLoggedInAreKeptOnTheServerAndMirroredOnTheDevice() {
        prefs.edit().putString("user-auth-key", "token-anna").commit();
        FavouriteShopsRepository repository = favourites();
        assertEquals(Collections.singletonList("s1"), repository.updateFavouriteShops(new FavouriteShopsRequest(Collections.singletonList("s1"), false)).blockingFirst().right().get());
        assertEquals(Collections.singletonList("s1"), localFavourites());
        assertEquals(Arrays.asList("b4", "b1"), ids(repository.observeFavouriteBrochures().blockingFirst().right().get()));
        assertEquals(Collections.emptyList(), repository.removeFavouriteShop("s1").blockingFirst().right().get());
        assertEquals(Collections.emptyList(), localFavourites());
    }

    @Test
    public void favouritesOfAnExpiredLoginFailAsLeftAndLeaveTheDeviceAlone() {
        prefs.edit().putString("user-auth-key", "token-expired").commit();
        Either<Throwable, List<String>> result = favourites().updateFavouriteShops(new FavouriteShopsRequest(Collections.singletonList("s1"), false)).blockingFirst();
        assertEquals(401, ((HttpException) result.left().get()).code());
        assertEquals(Collections.emptyList(), localFavourites());
    }

    @Test
    public void contestIsLiveRegistersOnceThenSaysAlreadyRegistered() {
        ContestRepository repository = new ContestRepository(SCHEDULERS, api(ContestApi.class), gson);
        assertTrue(repository.getContestFlow().blockingFirst().right().get().getLive());
        ContestRegisterRequest request = new ContestRegisterRequest("Els", "Maes", "els@example.org", true, null, "");
        assertTrue(repository.getRegisterFunction().invoke(request).blockingFirst().isRight());
        assertEquals("c1", server.registrations.get(server.registrations.size() - 1).get("contest_id").getAsString());
        assertSame(ContestErrorHandler.INSTANCE, repository.getRegisterFunction().invoke(request).blockingFirst().left().get());
    }

    @Test
    public void shoppingListsAreStoredAndAProductOfNoListFailsAsAnError() {
        ShoppingListRepository repository = new ShoppingListRepository(db.getUserDao(), SCHEDULERS);
        repository.insertShoppingList(new ShoppingList(1, "Weekend", null)).blockingFirst();
        repository.insertShoppingProduct(new ShoppingProduct(0, "Apples", 1, false, null, 2.0, null, null, null, null, null, null, null, null)).blockingFirst();
        assertEquals("Apples", repository.getShoppingList(1).blockingFirst().getProducts().get(0).getName());
        ShoppingProduct orphan = new ShoppingProduct(0, "Pears", 99, false, null, 1.0, null, null, null, null, null, null, null, null);
        assertFalse(repository.insertShoppingProduct(orphan).materialize().blockingFirst().isOnNext());
    }

    @Test
    public void aPushTokenIsRegisteredForOneDeviceOnlyAndShopSubscriptionsUseTheDeviceId() {
        DeviceStore store = new DeviceStore(context);
        DeviceDao dao = new DeviceDao(api(DeviceApi.class), store, SCHEDULERS, Single.just("push-1"));
        store.saveUid(""); // FfApplication made one at start
        assertTrue(dao.registerDevice("push-0").blockingFirst().isLeft());
        store.saveUid("device-a");
        String token = dao.observeToken().blockingFirst().right().get();
        assertTrue(dao.registerDevice(token).blockingFirst().isRight());
        store.saveUid("device-b");
        dao.registerDevice(token).blockingFirst();
        dao.updateDeviceGeneralAlert(false).blockingFirst();
        assertFalse(server.devices.get("device-a").has("push_token"));
        assertEquals("{\"push_token\":\"push-1\",\"general_alert\":false}", server.devices.get("device-b").toString());

        ShopSubscriptionRepository subscriptions = new ShopSubscriptionRepository(api(ShopSubscriptionApi.class), dao, SCHEDULERS);
        subscriptions.subscribeToShops(Arrays.asList("s1", "s2")).blockingFirst();
        subscriptions.unsubscribe("s1").blockingFirst();
        assertEquals(Collections.singletonList("s2"), subscriptions.getSubscriptions().blockingFirst().right().get());
        assertTrue(subscriptions.clearBadge().blockingFirst().isRight());
    }
}
