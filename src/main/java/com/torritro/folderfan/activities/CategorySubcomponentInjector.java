package com.torritro.folderfan.activities;

import com.torritro.folderfan.shoppinglists.ShoppingListsScreen;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for ShoppingListsScreen, created through its Builder.
 */
public interface CategorySubcomponentInjector extends AndroidInjector<ShoppingListsScreen> {

  abstract class Builder extends AndroidInjector.Builder<ShoppingListsScreen> {}

}
