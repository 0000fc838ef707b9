/*
 * Declares the Dagger subcomponent and builder whose AndroidInjector fills the @Inject members of
 * NotificationsFragment when that fragment is injected.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.presenter.settings.notifications.NotificationsFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ShoppingDetailsSubcomponentInjector extends AndroidInjector<NotificationsFragment> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<NotificationsFragment> {}

}
