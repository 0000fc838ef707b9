/*
 * Declares an AndroidInjector interface and its builder for FavouritesFragment, built on
 * dagger.android's injector types.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.favourites.FavouritesFragment;

import dagger.android.AndroidInjector;

public interface FavoritesSubcomponentInjector extends AndroidInjector<FavouritesFragment> {

  abstract class Builder extends AndroidInjector.Builder<FavouritesFragment> {}

}
