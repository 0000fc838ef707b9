/*
 * Dagger factory that creates a new PageTimeTracker from the current Resources on every get(),
 * while create wraps the provider. The tracker captures orientation in its constructor, so the
 * Resources provided here decide between portrait and landscape weighting.
 */
package com.torritro.folderfan.common.tracking;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PageTimeTracker_Factory implements Factory<PageTimeTracker> {
  private final Provider<Resources> resourcesProvider;

  public PageTimeTracker_Factory(Provider<Resources> resourcesProvider) {
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public PageTimeTracker get() {
    return new PageTimeTracker(resourcesProvider.get());
  }

  public static PageTimeTracker_Factory create(Provider<Resources> resourcesProvider) {
    return new PageTimeTracker_Factory(resourcesProvider);
  }
}
