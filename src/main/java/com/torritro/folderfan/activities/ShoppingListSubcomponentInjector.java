package com.torritro.folderfan.activities;

import com.torritro.folderfan.features.shoppinglist.ShoppingListFragment;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for ShoppingListFragment, created through its Builder.
 */
public interface ShoppingListSubcomponentInjector extends AndroidInjector<ShoppingListFragment> {

  abstract class Builder extends AndroidInjector.Builder<ShoppingListFragment> {}
}
