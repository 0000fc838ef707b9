/*
 * Dagger factory for the general network Retrofit. Each get asks its providers for a Gson and an
 * OkHttpClient and forwards them to AppModule.provideNetworkRetrofit. The static create and
 * provideRetrofit give generated code a factory or a direct module call.
 */
package com.torritro.folderfan.common.network;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkRetrofitFactory implements Factory<Retrofit> {
  private final AppModule module;

  private final Provider<Gson> configProvider;

  private final Provider<OkHttpClient> clientProvider;

  public NetworkRetrofitFactory(AppModule module, Provider<Gson> configProvider,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // Each call reads both providers again; this factory holds no Retrofit of its own.
    return provideRetrofit(module, configProvider.get(), clientProvider.get());
  }

  public static NetworkRetrofitFactory create(AppModule module,
      Provider<Gson> configProvider, Provider<OkHttpClient> clientProvider) {
    return new NetworkRetrofitFactory(module, configProvider, clientProvider);
  }

  public static Retrofit provideRetrofit(AppModule module, Gson config, OkHttpClient client) {
    // The module must not return null; if it does, checkNotNull throws NullPointerException with
    // this message.
    return Preconditions.checkNotNull(module.provideNetworkRetrofit(config, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
