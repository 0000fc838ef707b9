/*
 * Dagger factory for the xauth SharedPreferences. Each get() reads the Context provider, opens the
 * private preferences file through AppProviders, and fails with NullPointerException on null.
 */
package com.torritro.folderfan;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
    private final Provider<Context> contextProvider;

    public ProvideSharedPreferencesFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ProvideSharedPreferencesFactory create(Provider<Context> contextProvider) {
        return new ProvideSharedPreferencesFactory(contextProvider);
    }

    /**
     * Static entry point usable without a factory instance.
     */
    public static SharedPreferences proxyProvideSharedPreferences(Context context) {
        SharedPreferences preferences = AppProviders.provideSharedPreferences(context);
        Preconditions.checkNotNull(preferences, "Cannot return null from a non-@Nullable @Provides method");
        return preferences;
    }

    @Override
    public SharedPreferences get() {
        return proxyProvideSharedPreferences(this.contextProvider.get());
    }
}
