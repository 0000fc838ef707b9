/*
 * Dagger factory that produces the authorized Retrofit. Each get pulls an OkHttpClient and a base
 * Retrofit from its two providers and hands both to AppModule.provideAuthorizedRetrofit, so the
 * result is derived from an existing Retrofit instead of built from Gson. The static create and
 * provideAuthorizedRetrofit let generated component code either use the factory or make the module
 * call directly.
 */
package com.torritro.folderfan.common.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AuthorizedRetrofitFactory implements Factory<Retrofit> {
  private final AppModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Retrofit> retrofitProvider;

  public AuthorizedRetrofitFactory(AppModule module, Provider<OkHttpClient> clientProvider,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Retrofit get() {
    // Both providers are read on every call and this factory caches nothing, so any sharing
    // depends on how those providers are scoped.
    return provideAuthorizedRetrofit(module, clientProvider.get(), retrofitProvider.get());
  }

  public static AuthorizedRetrofitFactory create(AppModule module,
      Provider<OkHttpClient> clientProvider, Provider<Retrofit> retrofitProvider) {
    return new AuthorizedRetrofitFactory(module, clientProvider, retrofitProvider);
  }

  public static Retrofit provideAuthorizedRetrofit(AppModule module, OkHttpClient client,
      Retrofit retrofit) {
    // A null from the module throws NullPointerException with this message, so a null Retrofit is
    // not handed to the graph.
    return Preconditions.checkNotNull(module.provideAuthorizedRetrofit(client, retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
