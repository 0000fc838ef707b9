package com.torritro.folderfan;

import com.torritro.folderfan.presenter.shoppinglist.details.ShoppingListDetailsActivity;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for ShoppingListDetailsActivity, created through its Builder.
 */
public interface ShoppingListDetailsInjector extends AndroidInjector<ShoppingListDetailsActivity> {

  abstract class Builder extends AndroidInjector.Builder<ShoppingListDetailsActivity> {}
}
