/*
 * Declares the Dagger subcomponent and builder whose AndroidInjector fills the @Inject members of
 * ShoppingListDetailsActivity when it is injected.
 */
package com.torritro.folderfan;

import com.torritro.folderfan.presenter.shoppinglist.details.ShoppingListDetailsActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ShoppingListDetailsInjector extends AndroidInjector<ShoppingListDetailsActivity> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<ShoppingListDetailsActivity> {}
}
