/*
 * Dagger factory for the Maps Retrofit: each get pulls a Gson and an OkHttpClient from its
 * providers and passes them to AppModule.provideMapsRetrofit. The static create and
 * provideRetrofit let generated component code use either the factory or the raw module call.
 */
package com.torritro.folderfan.common.network;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class MapsRetrofitFactory implements Factory<Retrofit> {
  private final AppModule module;

  private final Provider<Gson> configProvider;

  private final Provider<OkHttpClient> clientProvider;

  public MapsRetrofitFactory(AppModule module, Provider<Gson> configProvider,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // Providers are read on every call and nothing is cached here.
    return provideRetrofit(module, configProvider.get(), clientProvider.get());
  }

  public static MapsRetrofitFactory create(AppModule module, Provider<Gson> configProvider,
      Provider<OkHttpClient> clientProvider) {
    return new MapsRetrofitFactory(module, configProvider, clientProvider);
  }

  public static Retrofit provideRetrofit(AppModule module, Gson config, OkHttpClient client) {
    // A null returned by the module throws NullPointerException with this message instead of
    // entering the graph.
    return Preconditions.checkNotNull(module.provideMapsRetrofit(config, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
