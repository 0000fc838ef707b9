package com.torritro.folderfan.presenter.settings;

import android.os.Bundle;

import com.github.zawadz88.activitychooser.MaterialActivityChooserActivity;
import com.torritro.folderfan.common.analytics2.AnalyticsTracker;
import com.torritro.folderfan.common.analytics2.ScreenName;
import com.torritro.folderfan.injection.AppInjector;

import javax.inject.Inject;

/**
 * The app's share chooser: the library's chooser of apps, tracked as the share screen.
 */
public final class MyMaterialActivityChooserActivity extends MaterialActivityChooserActivity {

    @Inject
    public AnalyticsTracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppInjector.get(getApplicationContext()).getActivityInjector().maybeInject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.trackScreenView(ScreenName.SHARE_APP);
    }
}
