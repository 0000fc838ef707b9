package com.torritro.folderfan.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torritro.folderfan.presenter.settings.location.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoresTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedUidIsEmptyUntilSavedThenKeptByLaterStores() {
        new DeviceStore(app).saveUid(""); // FfApplication made one at start
        assertEquals("", new DeviceStore(app).getDeviceInfo().getDeviceId());
        new DeviceStore(app).saveUid("uid-1");
        assertEquals("uid-1", new DeviceStore(app).getDeviceInfo().getDeviceId());
    }

    @Test
    public void everyStartCountsOneSession() {
        new AppPreferences(app);
        assertEquals(2, new AppPreferences(app).getSessionCount());
    }

    @Test
    public void languageChangeTriggersOnlyLanguageStream() {
        AppPreferences preferences = new AppPreferences(app);
        TestSubscriber<Object> language = preferences.observeLanguageChanges().test();
        TestSubscriber<Address> address = preferences.observeAddress().test();
        TestSubscriber<Object> option = preferences.observeBrochureOptionChanges().test();

        preferences.setContentLanguage("fr");

        language.assertValueCount(1);
        assertEquals("", address.values().get(0).getName());
        address.assertValueCount(1);
        option.assertValueCount(0);
        assertEquals("fr", new AppPreferences(app).getContentLanguage());
    }
}
