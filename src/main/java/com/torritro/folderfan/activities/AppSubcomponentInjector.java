package com.torritro.folderfan.activities;

import com.torritro.folderfan.features.categories.CategoriesFragment;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for CategoriesFragment, created through its Builder.
 */
public interface AppSubcomponentInjector extends AndroidInjector<CategoriesFragment> {

  abstract class Builder extends AndroidInjector.Builder<CategoriesFragment> {}

}
