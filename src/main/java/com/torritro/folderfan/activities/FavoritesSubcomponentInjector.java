package com.torritro.folderfan.activities;

import com.torritro.folderfan.features.favorites.FavoritesFragment;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for FavoritesFragment, created through its Builder.
 */
public interface FavoritesSubcomponentInjector extends AndroidInjector<FavoritesFragment> {

  abstract class Builder extends AndroidInjector.Builder<FavoritesFragment> {}

}
