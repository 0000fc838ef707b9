/*
 * Declares the Dagger subcomponent and builder whose AndroidInjector fills the @Inject members of
 * DisclaimerFragment when it is injected.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.presenter.settings.disclaimer.DisclaimerFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface MainSubcomponentInjector extends AndroidInjector<DisclaimerFragment> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<DisclaimerFragment> {}

}
