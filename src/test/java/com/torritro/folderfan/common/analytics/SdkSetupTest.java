package com.torritro.folderfan.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torritro.folderfan.AppProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.util.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class SdkSetupTest {

    @Test
    public void aReleasePhoneBuildConfiguresTheSdkWithItsCredentialsAndLocationPermission() {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsSetup setup = AppProviders.provideDeviceType(context.getResources());
        assertTrue(setup instanceof CyrifenSetup);

        setup.configure(context);

        assertEquals("allefolders", SdkConfig.getUsername());
        assertTrue(SdkConfig.isLocationPermissionRequested());
    }
}
