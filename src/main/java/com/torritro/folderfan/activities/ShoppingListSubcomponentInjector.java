/*
 * Declares the Dagger subcomponent and builder whose AndroidInjector fills the @Inject members of
 * ShoppingListFragment when it is injected.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.features.shoppinglist.ShoppingListFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ShoppingListSubcomponentInjector extends AndroidInjector<ShoppingListFragment> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<ShoppingListFragment> {}
}
