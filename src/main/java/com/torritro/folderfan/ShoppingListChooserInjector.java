package com.torritro.folderfan;

import com.torritro.folderfan.presenter.shoppinglist.chooser.ShoppingListChooserActivity;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for ShoppingListChooserActivity, created through its Builder.
 */
public interface ShoppingListChooserInjector extends AndroidInjector<ShoppingListChooserActivity> {

  abstract class Builder extends AndroidInjector.Builder<ShoppingListChooserActivity> {}
}
