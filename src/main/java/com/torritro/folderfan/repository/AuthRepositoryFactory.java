package com.torritro.folderfan.repository;

import android.content.SharedPreferences;

import com.torritro.folderfan.api.AuthApi;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.common.tracking.LanguageResolver;

/**
 * Builds a new AuthRepository on every get() and takes one value from each of the four providers.
 * Whether those values are shared is up to the providers.
 */
public final class AuthRepositoryFactory implements g.b.c_2<AuthRepository> {
    private final j.a.a<AuthApi> authApiProvider;
    private final j.a.a<SharedPreferences> preferencesProvider;
    private final j.a.a<LanguageResolver> languageHelperProvider;
    private final j.a.a<SchedulerProvider> schedulerProviderProvider;

    @Override
    public AuthRepository get() {
        // Argument order must match the AuthRepository constructor: API, preferences, language
        // resolver, then scheduler provider.
        return new AuthRepository(this.authApiProvider.get(), this.preferencesProvider.get(), this.languageHelperProvider.get(), this.schedulerProviderProvider.get());
    }

    public static AuthRepositoryFactory create(j.a.a<AuthApi> authApiProvider, j.a.a<SharedPreferences> preferencesProvider, j.a.a<LanguageResolver> languageHelperProvider, j.a.a<SchedulerProvider> schedulerProviderProvider) {
        return new AuthRepositoryFactory(authApiProvider, preferencesProvider, languageHelperProvider, schedulerProviderProvider);
    }

    public AuthRepositoryFactory(j.a.a<AuthApi> authApiProvider, j.a.a<SharedPreferences> preferencesProvider, j.a.a<LanguageResolver> languageHelperProvider, j.a.a<SchedulerProvider> schedulerProviderProvider) {
        super();
        this.authApiProvider = authApiProvider;
        this.preferencesProvider = preferencesProvider;
        this.languageHelperProvider = languageHelperProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }
}
