package com.torritro.folderfan.activities;

import com.torritro.folderfan.presenter.settings.suggestions.SuggestionsFragment;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for SuggestionsFragment, created through its Builder.
 */
public interface SettingsStartSubcomponentInjector extends AndroidInjector<SuggestionsFragment> {

  abstract class Builder extends AndroidInjector.Builder<SuggestionsFragment> {}

}
