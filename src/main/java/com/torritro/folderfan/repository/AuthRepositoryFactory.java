/*
 * Dagger factory that builds a new AuthRepository on every get call. Each of the four dependencies
 * is pulled from its provider at that moment, so any sharing of instances comes from the
 * providers, not from this class. create and the constructor only store the providers, and nothing
 * is resolved until get runs.
 */
package com.torritro.folderfan.repository;

import android.content.SharedPreferences;

import com.torritro.folderfan.api.AuthApi;
import com.torritro.folderfan.common.SchedulerProvider;
import com.torritro.folderfan.common.tracking.LanguageResolver;

public final class AuthRepositoryFactory implements dagger.internal.Factory<AuthRepository> {
    private final javax.inject.Provider<AuthApi> authApiProvider;
    private final javax.inject.Provider<SharedPreferences> preferencesProvider;
    private final javax.inject.Provider<LanguageResolver> languageHelperProvider;
    private final javax.inject.Provider<SchedulerProvider> schedulerProviderProvider;

    @Override
    public AuthRepository get() {
        // Arguments must stay in the AuthRepository constructor order: api, preferences, language
        // resolver, scheduler provider. A provider returning null fails that constructor's
        // parameter checks.
        return new AuthRepository(this.authApiProvider.get(), this.preferencesProvider.get(), this.languageHelperProvider.get(), this.schedulerProviderProvider.get());
    }

    /**
     * Same as calling the constructor. It exists as the static entry point for creating this
     * factory.
     */
    public static AuthRepositoryFactory create(javax.inject.Provider<AuthApi> authApiProvider, javax.inject.Provider<SharedPreferences> preferencesProvider, javax.inject.Provider<LanguageResolver> languageHelperProvider, javax.inject.Provider<SchedulerProvider> schedulerProviderProvider) {
        return new AuthRepositoryFactory(authApiProvider, preferencesProvider, languageHelperProvider, schedulerProviderProvider);
    }

    public AuthRepositoryFactory(javax.inject.Provider<AuthApi> authApiProvider, javax.inject.Provider<SharedPreferences> preferencesProvider, javax.inject.Provider<LanguageResolver> languageHelperProvider, javax.inject.Provider<SchedulerProvider> schedulerProviderProvider) {
        super();
        this.authApiProvider = authApiProvider;
        this.preferencesProvider = preferencesProvider;
        this.languageHelperProvider = languageHelperProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }
}
