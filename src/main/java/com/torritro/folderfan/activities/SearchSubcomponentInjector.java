package com.torritro.folderfan.activities;

import com.torritro.folderfan.registration.ContestFragment;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for ContestFragment, created through its Builder.
 */
public interface SearchSubcomponentInjector extends AndroidInjector<ContestFragment> {

  abstract class Builder extends AndroidInjector.Builder<ContestFragment> {}
}
