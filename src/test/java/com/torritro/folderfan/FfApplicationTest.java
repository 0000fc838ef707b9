package com.torritro.folderfan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.torritro.folderfan.injection.AppInjector;
import com.torritro.folderfan.prefs.DeviceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FfApplicationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startCreatesDeviceUidOnceAndKeepsItOnTheNextStart() {
        assertTrue(app instanceof FfApplication);
        String uid = new DeviceStore(app).getDeviceInfo().getDeviceId();
        assertEquals(36, uid.length());

        app.onCreate();

        assertEquals(uid, new DeviceStore(app).getDeviceInfo().getDeviceId());
    }

    @Test
    public void startSetsUpTheImagePipeline() {
        Fresco.shutDown();

        app.onCreate();

        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(Fresco.getImagePipeline());
    }

    @Test
    public void componentFillsTheOneAppInjector() {
        AppInjector injector = AppInjector.Companion.get(app);

        assertSame(injector, AppInjector.Companion.get(app));
        assertNotNull(injector.getActivityInjector());
        assertNotNull(injector.getServiceInjector());
        assertNotNull(injector.androidInjector());
    }
}
