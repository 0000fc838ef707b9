/*
 * Declares the Dagger subcomponent and builder whose AndroidInjector fills the @Inject members of
 * ShoppingListOptionsActivity when it is injected.
 */
package com.torritro.folderfan;

import com.torritro.folderfan.presenter.shoppinglist.options.ShoppingListOptionsActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ShoppingListOptionsInjector extends AndroidInjector<ShoppingListOptionsActivity> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<ShoppingListOptionsActivity> {}

}
