/*
 * Static member-injection helpers that write a NavDrawerPresenter, AppPreferences and
 * AnalyticsSetup straight into MainActivity's fields; each method sets exactly one field and makes
 * no checks.
 */
package com.torritro.folderfan.activities;

import com.torritro.folderfan.common.analytics.AnalyticsSetup;
import com.torritro.folderfan.prefs.AppPreferences;
import com.torritro.folderfan.navdrawer.NavDrawerPresenter;

public final class MainActivityInjector {

  public static void injectPresenter(MainActivity instance, NavDrawerPresenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * Writes to the appPreferences field; the parameter name differs from the field name.
   */
  public static void injectPreferences(MainActivity instance, AppPreferences preferences) {
    instance.appPreferences = preferences;
  }

  /**
   * The analytics setup is stored in the cyrifenWrapper field.
   */
  public static void injectAnalytics(MainActivity instance, AnalyticsSetup analyticsWrapper) {
    instance.cyrifenWrapper = analyticsWrapper;
  }
}
