/*
 * Dagger factory that builds a new PlacesService on each get, passing it the LanguageResolver
 * supplied by the retrofitProvider field; nothing is cached between calls.
 */
package com.torritro.folderfan.common.network;

import com.torritro.folderfan.common.tracking.LanguageResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlacesServiceFactory implements Factory<PlacesService> {
  private final Provider<LanguageResolver> retrofitProvider;

  public PlacesServiceFactory(Provider<LanguageResolver> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlacesService get() {
    return new PlacesService(retrofitProvider.get());
  }

  public static PlacesServiceFactory create(Provider<LanguageResolver> retrofitProvider) {
    return new PlacesServiceFactory(retrofitProvider);
  }
}
