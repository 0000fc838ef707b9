/*
 * Dagger factory for the Google Play services availability flag; get takes an Activity from
 * activityProvider and delegates to GooglePlayServicesChecker.
 */
package com.torritro.folderfan.activities;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GooglePlayAvailableFactory implements Factory<Boolean> {

  private final Provider<Activity> activityProvider;

  public static boolean checkGooglePlayServices(Activity activity) {
    return GooglePlayServicesChecker.isGooglePlayServicesAvailable(activity);
  }

  public static GooglePlayAvailableFactory create(Provider<Activity> activityProvider) {
    return new GooglePlayAvailableFactory(activityProvider);
  }

  public GooglePlayAvailableFactory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Boolean get() {
    // Not cached: every get queries availability again, so the result follows the device's current
    // state.
    return checkGooglePlayServices(activityProvider.get());
  }
}
