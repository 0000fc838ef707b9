/*
 * Dagger factory that builds a new LanguageResolver on each get(), reading Resources and
 * AppPreferences from their providers at that moment. create is the static entry point that wraps
 * the two providers.
 */
package com.torritro.folderfan.common.tracking;

import android.content.res.Resources;

import com.torritro.folderfan.prefs.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguageResolver_Factory implements Factory<LanguageResolver> {
  private final Provider<Resources> resourcesProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  public LanguageResolver_Factory(Provider<Resources> resourcesProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.resourcesProvider = resourcesProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public LanguageResolver get() {
    // Nothing is cached here, so two get() calls give two separate resolvers.
    return new LanguageResolver(resourcesProvider.get(), appPreferencesProvider.get());
  }

  public static LanguageResolver_Factory create(Provider<Resources> resourcesProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new LanguageResolver_Factory(resourcesProvider, appPreferencesProvider);
  }
}
