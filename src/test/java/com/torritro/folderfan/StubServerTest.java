package com.torritro.folderfan;

import android.content.SharedPreferences;

import androidx.room.Room;

import com.google.gson.Gson;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.common.network.AppModule;
import com.torritro.folderfan.db.TorriTroDatabase;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import stubserver.StubServer;

/**
 * Tests over the in-process stub server: it runs for the whole class, and the app's Retrofit points at it.
 * The schedulers and the in-memory database serve the tests over the database alone too.
 */
public abstract class StubServerTest {
    /** The app's schedulers, but "main thread" work runs at once: the test holds the main thread. */
    public static final SchedulerProvider SCHEDULERS = new SchedulerProvider() {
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

    protected static StubServer server;
    protected final AppModule module = AppModule.updateProcessor;
    protected final Gson gson = module.provideGson();

    public static TorriTroDatabase inMemoryDatabase() {
        return Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TorriTroDatabase.class).allowMainThreadQueries().build();
    }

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

    /** The API Retrofit as the app builds it, on the server the property names now. */
    protected Retrofit network() {
        return module.provideNetworkRetrofit(gson, AppModule.Companion.provideHttpClient());
    }

    protected <T> T api(Class<T> type) {
        return network().create(type);
    }

    /** The authorized Retrofit; the login token is read from these preferences on every request. */
    protected Retrofit authorized(SharedPreferences auth) {
        OkHttpClient client = AppModule.Companion.provideHttpClient().newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Bearer " + auth.getString("user-auth-key", "")).build()))
                .build();
        return module.provideAuthorizedRetrofit(client, module.provideNetworkRetrofit(gson, client));
    }
}
