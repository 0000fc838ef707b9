/*
 * Declares the Dagger subcomponent and builder whose AndroidInjector fills the @Inject members of
 * ShoppingListsScreen when it is injected.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.shoppinglists.ShoppingListsScreen;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface CategorySubcomponentInjector extends AndroidInjector<ShoppingListsScreen> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<ShoppingListsScreen> {}

}
