/*
 * Declares the Dagger subcomponent and builder whose AndroidInjector fills the @Inject members of
 * FavouritesFragment.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.favourites.FavouritesFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ContestSubcomponentInjector extends AndroidInjector<FavouritesFragment> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<FavouritesFragment> {}

}
