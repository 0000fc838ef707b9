package com.torritro.folderfan.activities;

import com.torritro.folderfan.presenter.settings.disclaimer.DisclaimerFragment;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for DisclaimerFragment, created through its Builder.
 */
public interface MainSubcomponentInjector extends AndroidInjector<DisclaimerFragment> {

  abstract class Builder extends AndroidInjector.Builder<DisclaimerFragment> {}

}
