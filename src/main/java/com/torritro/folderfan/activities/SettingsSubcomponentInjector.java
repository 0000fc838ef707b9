/*
 * Declares the Dagger subcomponent and builder whose AndroidInjector fills the @Inject members of
 * AdvertiseFragment when it is injected.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.presenter.settings.advertise.AdvertiseFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface SettingsSubcomponentInjector extends AndroidInjector<AdvertiseFragment> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<AdvertiseFragment> {}

}
