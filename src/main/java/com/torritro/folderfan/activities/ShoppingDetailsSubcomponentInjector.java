package com.torritro.folderfan.activities;

import com.torritro.folderfan.presenter.settings.notifications.NotificationsFragment;

import dagger.android.AndroidInjector;

/**
 * Dagger members-injector for NotificationsFragment, created through its Builder.
 */
public interface ShoppingDetailsSubcomponentInjector extends AndroidInjector<NotificationsFragment> {

  abstract class Builder extends AndroidInjector.Builder<NotificationsFragment> {}

}
