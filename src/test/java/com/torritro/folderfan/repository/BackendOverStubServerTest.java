package com.torritro.folderfan.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torritro.folderfan.StubServerTest;
import com.torritro.folderfan.api.BrochuresApi;
import com.torritro.folderfan.api.CategoriesApi;
import com.torritro.folderfan.api.ContestAlreadyRegisteredResponse;
import com.torritro.folderfan.api.ContestApi;
import com.torritro.folderfan.api.ContestRegisterRequest;
import com.torritro.folderfan.api.ContestResponse;
import com.torritro.folderfan.api.FavouriteApi;
import com.torritro.folderfan.api.SearchApi;
import com.torritro.folderfan.api.ShopSubscriptionApi;
import com.torritro.folderfan.api.ShopsApi;
import com.torritro.folderfan.api.models.Brochure;
import com.torritro.folderfan.api.models.BrochureOpenSource;
import com.torritro.folderfan.api.models.BrochureVisited;
import com.torritro.folderfan.api.models.Category;
import com.torritro.folderfan.api.models.SearchResponse;
import com.torritro.folderfan.api.models.Shop;
import com.torritro.folderfan.api.models.UpdateShopSubscriptionsRequest;
import com.torritro.folderfan.common.network.AppModule;
import com.torritro.folderfan.presenter.settings.location.Address;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import okhttp3.OkHttpClient;

import org.funktionale.either.Either;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import stubserver.StubServer;

/** The API interfaces and repositories, built as the app builds them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BackendOverStubServerTest extends StubServerTest {
    /** The favourites API as a user with this login token calls it. */
    private FavouriteApi favourites(String token) {
        OkHttpClient client = AppModule.Companion.provideHttpClient().newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + token).build()))
                .build();
        return module.provideAuthorizedRetrofit(client, network()).create(FavouriteApi.class);
    }

    private static List<String> ids(List<Brochure> brochures) {
        List<String> ids = new ArrayList<>();
        for (Brochure brochure : brochures) {
            ids.add(brochure.getId());
        }
        return ids;
    }

    @Test
    public void categoriesComeFromTheServer() {
        CategoryDao dao = new CategoryDao(network().create(CategoriesApi.class), module.provideSchedulerProvider());
        List<Category> categories = dao.getCategories().blockingFirst().right().get();
        assertEquals(Arrays.asList("Food", "DIY", "Fashion"), Arrays.asList(categories.get(0).getName(), categories.get(1).getName(), categories.get(2).getName()));
    }

    @Test
    public void categoriesFailureArrivesAsLeft() throws Exception {
        StubServer gone = StubServer.start(0);
        System.setProperty("folderfan.server", gone.url());
        gone.stop();
        try {
            CategoryDao dao = new CategoryDao(network().create(CategoriesApi.class), module.provideSchedulerProvider());
            Either<Throwable, List<Category>> result = dao.getCategories().blockingFirst();
            assertTrue(result.isLeft());
        } finally {
            System.setProperty("folderfan.server", server.url());
        }
    }

    @Test
    public void recentBrochuresLeaveOutExpiredOnesAndCarryShopCoverAndHotspots() {
        BrochuresApi api = network().create(BrochuresApi.class);
        List<String> recent = ids(api.recentBrochures(0).blockingGet().getBrochures());
        assertTrue(recent.contains("b1"));
        assertTrue(!recent.contains("b3"));

        Brochure brochure = api.brochure("b1").blockingGet();
        long now = System.currentTimeMillis() / 1000;
        assertEquals("Groenmarkt", brochure.getShop().getName());
        assertEquals("h1", brochure.getCover().getHotspots().get(0).getId());
        assertTrue(brochure.getActiveFrom() < now && now < brochure.getExpireAfter());
        assertTrue(brochure.isInteractive());
    }

    @Test
    public void similarBrochuresAndShopsNearAPoint() {
        BrochuresApi api = network().create(BrochuresApi.class);
        assertEquals(Arrays.asList("b2", "b6"), ids(api.similarBrochures("b1", 0).blockingGet().getBrochures()));
        List<Shop> near = api.brochureShopsForStrictLocation("b1", 51.05, 3.72).blockingGet().getShops();
        assertEquals(1, near.size());
        assertTrue(near.get(0).getLocation().getDistance() < 1000);
        assertTrue(api.brochureShopsForStrictLocation("b1", 50.0, 5.0).blockingGet().getShops().isEmpty());
    }

    @Test
    public void searchAndSuggestions() {
        SearchDao dao = new SearchDao(network().create(SearchApi.class), module.provideSchedulerProvider());
        SearchResponse found = dao.search("groen").blockingFirst().right().get();
        assertEquals("Groenmarkt", found.getShops().get(0).getName());
        assertEquals(Arrays.asList("b4", "b1"), ids(found.getBrochures()));
        assertEquals(Arrays.asList("Apples", "Apple pie"), dao.searchSuggestions("appl").blockingFirst().right().get().getSuggestions());
    }

    @Test
    public void specificShops() {
        List<Shop> shops = network().create(ShopsApi.class).specificShops(Arrays.asList("s1", "s4")).blockingGet().getShops();
        assertEquals(2, shops.size());
        assertEquals(2, shops.get(0).getBrochuresCount());
        assertNull(shops.get(1).getLocation());
    }

    @Test
    public void mapShopsInsideTheAreaNearestFirst() {
        MapDao dao = new MapDao(network().create(ShopsApi.class), module.provideSchedulerProvider());
        LatLngBounds area = new LatLngBounds(new LatLng(51.0, 3.5), new LatLng(51.3, 4.5));
        List<Shop> shops = dao.getShops(area, new Address(51.2, 4.4, "Antwerpen", null, "BE", "2000")).blockingGet();
        assertEquals(Arrays.asList("s2", "s1"), Arrays.asList(shops.get(0).getId(), shops.get(1).getId()));
        assertEquals(2, shops.size());
        assertEquals("2000 Antwerpen", com.torritro.folderfan.api.models.ModelsKt.locationCityWithZipCode(shops.get(0).getLocation()));
    }

    @Test
    public void favouritesOfALoggedInUserAreAddedListedAndRemoved() {
        FavouriteApi api = favourites("token-anna");
        assertEquals(Collections.singletonList("s1"), api.addFavouriteShop("s1", false).blockingGet().getShops());
        assertEquals(Collections.singletonList("s1"), api.loadFavouriteShops().blockingGet().getShops());
        assertEquals(Arrays.asList("b4", "b1"), ids(api.loadFavouriteBrochures().blockingGet().getBrochures()));
        assertEquals(Collections.emptyList(), api.deleteShopFromFavourites("s1").blockingGet().getShops());
    }

    @Test
    public void favouritesOfALoggedOutUserAreLookedUpByShop() {
        FavouriteApi api = network().create(FavouriteApi.class);
        assertEquals(Arrays.asList("b2", "b6"), ids(api.loadBrochuresForSpecificShops("s2,s3", 300).blockingGet().getBrochures()));
    }

    @Test
    public void aLoginThatIsNoLongerValidGets401() {
        try {
            favourites("token-expired").loadFavouriteShops().blockingGet();
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    @Test
    public void contestRegistrationOnceThen422WithItsErrorBody() throws Exception {
        ContestApi api = network().create(ContestApi.class);
        ContestResponse contest = api.getContest().blockingGet();
        assertTrue(contest.getLive());
        ContestRegisterRequest request = new ContestRegisterRequest("An", "Peeters", "an@example.org", true, null, contest.getId());
        api.registerForContest(contest.getId(), request).blockingGet();
        try {
            api.registerForContest(contest.getId(), request).blockingGet();
            fail();
        } catch (HttpException e) {
            assertEquals(422, e.code());
            assertEquals("already_registered", gson.fromJson(e.response().errorBody().string(), ContestAlreadyRegisteredResponse.class).getError());
        }
    }

    @Test
    public void statisticsWithNoBodyInReplySucceed() {
        int code = network().create(BrochuresApi.class)
                .brochureVisited("b1", new BrochureVisited("device-1", BrochureOpenSource.SEARCH)).blockingGet().code();
        assertEquals(200, code);
        assertTrue(server.statistics.get(server.statistics.size() - 1).toString().contains("SEARCH"));
    }

    @Test
    public void shopSubscriptionsAreStoredPerDevice() {
        ShopSubscriptionApi api = network().create(ShopSubscriptionApi.class);
        api.updateSubscriptions(new UpdateShopSubscriptionsRequest("device-2", Collections.emptyList(), Arrays.asList("s1", "s2"))).blockingGet();
        api.updateSubscriptions(new UpdateShopSubscriptionsRequest("device-2", Collections.singletonList("s1"), Collections.emptyList())).blockingGet();
        assertEquals(Collections.singletonList("s2"), api.subscriptions("device-2").blockingGet().getShops());
    }
}
