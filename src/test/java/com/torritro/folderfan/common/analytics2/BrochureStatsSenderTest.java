package com.torritro.folderfan.common.analytics2;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.torritro.folderfan.api.BrochuresApi;
import com.torritro.folderfan.api.models.HotspotStat;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.common.network.AppModule;
import com.torritro.folderfan.prefs.DeviceStore;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Page times and hotspot statistics are posted to the backend (the stub server). */
@RunWith(RobolectricTestRunner.class)
public class BrochureStatsSenderTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("folderfan.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("folderfan.server");
    }

    @Test
    public void postsPageTimesWithTheDeviceIdAndHotspotStatistics() {
        AppModule module = AppModule.updateProcessor;
        BrochuresApi api = module.provideNetworkRetrofit(module.provideGson(), AppModule.Companion.provideHttpClient())
                .create(BrochuresApi.class);
        DeviceStore deviceStore = new DeviceStore(RuntimeEnvironment.getApplication());
        deviceStore.saveUid("device-7");
        SchedulerProvider schedulers = new SchedulerProvider() {
            public Scheduler computationScheduler() { return Schedulers.trampoline(); }
            public Scheduler ioScheduler() { return Schedulers.trampoline(); }
            public Scheduler mainThreadScheduler() { return Schedulers.trampoline(); }
        };
        BrochureStatsSender sender = new BrochureStatsSender(deviceStore, schedulers, api);

        assertEquals(true, sender.sendPageTimes("b1", Collections.singletonMap("p1", 2.5f)).blockingGet().isRight());
        assertEquals(true, sender.sendHotspotStats("b1", new HotspotStat("device-7", "h1", "open")).blockingFirst().isSuccessful());

        JsonObject pageTimes = server.statistics.get(0);
        assertEquals("/api/brochures/b1/page_times", pageTimes.get("path").getAsString());
        assertEquals("device-7", pageTimes.getAsJsonObject("body").get("device_id").getAsString());
        assertEquals(2.5f, pageTimes.getAsJsonObject("body").getAsJsonObject("pages").get("p1").getAsFloat(), 0f);
        assertEquals("/api/brochures/b1/hotspot_statistics", server.statistics.get(1).get("path").getAsString());
    }
}
