package com.torritro.folderfan.activities;

import com.torritro.folderfan.presenter.settings.advertise.AdvertiseFragment;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for AdvertiseFragment, created through its Builder.
 */
public interface SettingsSubcomponentInjector extends AndroidInjector<AdvertiseFragment> {

  abstract class Builder extends AndroidInjector.Builder<AdvertiseFragment> {}

}
