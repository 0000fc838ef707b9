/*
 * Assigns a StartScreenPresenter to the presenter field of ChooseStartScreenOnStartupActivity,
 * which getPresenter later reads and checks for null.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.presenter.settings.startscreen.StartScreenPresenter;

public final class ChooseStartScreenPresenterInjector {

  public static void injectPresenter(ChooseStartScreenOnStartupActivity instance, StartScreenPresenter presenter) {
    instance.presenter = presenter;
  }
}
