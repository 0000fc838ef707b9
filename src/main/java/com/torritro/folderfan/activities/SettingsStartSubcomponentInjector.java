/*
 * Declares the Dagger subcomponent and builder whose AndroidInjector fills the @Inject members of
 * SuggestionsFragment when it is injected.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.presenter.settings.suggestions.SuggestionsFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface SettingsStartSubcomponentInjector extends AndroidInjector<SuggestionsFragment> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<SuggestionsFragment> {}

}
