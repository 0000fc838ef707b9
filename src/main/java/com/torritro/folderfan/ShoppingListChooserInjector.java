/*
 * Declares the Dagger subcomponent and builder whose AndroidInjector fills the @Inject members of
 * ShoppingListChooserActivity when it is injected.
 */
package com.torritro.folderfan;

import com.torritro.folderfan.presenter.shoppinglist.chooser.ShoppingListChooserActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ShoppingListChooserInjector extends AndroidInjector<ShoppingListChooserActivity> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<ShoppingListChooserActivity> {}
}
