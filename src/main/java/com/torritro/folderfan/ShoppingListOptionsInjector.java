package com.torritro.folderfan;

import com.torritro.folderfan.presenter.shoppinglist.options.ShoppingListOptionsActivity;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for ShoppingListOptionsActivity, created through its Builder.
 */
public interface ShoppingListOptionsInjector extends AndroidInjector<ShoppingListOptionsActivity> {

  abstract class Builder extends AndroidInjector.Builder<ShoppingListOptionsActivity> {}

}
