/*
 * Dagger module that provides a boolean telling whether Google Play services are usable on the
 * device, computed through GoogleApiAvailability for the injected Activity.
 */
package com.torritro.folderfan.activities;

import android.app.Activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import dagger.Module;
import dagger.Provides;

@Module
public abstract class GooglePlayServicesChecker {

  public static final Companion Companion = new Companion(null);

  /**
   * Needs an Activity binding in the graph; the static method only forwards to
   * Companion.isAvailable.
   */
  @Provides
  public static final boolean isGooglePlayServicesAvailable(Activity activity) {
    return Companion.isAvailable(activity);
  }

  public static final class Companion {
    private Companion() {
    }

    // A result of 0 means the services are available.
    public final boolean isAvailable(Activity activity) {
      // A null activity throws here, before the services are queried.
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == 0;
    }

    public Companion(DefaultConstructorMarker DefaultConstructorMarker) {
    }
  }
}
