package com.torritro.folderfan.common.network;

import android.content.Context;

import com.torritro.folderfan.prefs.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new AppPreferences from the provided Context on every get(), so no
 * instance is shared.
 */
public final class PreferencesFactory implements Factory<AppPreferences> {
  private final Provider<Context> contextProvider;

  public PreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPreferences get() {
    return new AppPreferences(contextProvider.get());
  }

  public static PreferencesFactory create(Provider<Context> contextProvider) {
    return new PreferencesFactory(contextProvider);
  }
}
