/*
 * Declares the Dagger subcomponent and builder whose AndroidInjector fills the @Inject members of
 * CategoriesFragment when it is injected.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.features.categories.CategoriesFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AppSubcomponentInjector extends AndroidInjector<CategoriesFragment> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<CategoriesFragment> {}

}
