package com.torritro.folderfan;

import android.content.Context;
import android.content.SharedPreferences;

public final class ProvideSharedPreferencesFactory implements g.b.c_2<SharedPreferences> {
    private final j.a.a<Context> contextProvider;

    public ProvideSharedPreferencesFactory(j.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ProvideSharedPreferencesFactory create(j.a.a<Context> contextProvider) {
        return new ProvideSharedPreferencesFactory(contextProvider);
    }

    /**
     * Always opens the "xauth" file in private mode, whichever context the provider gives.
     */
    public static SharedPreferences proxyProvideSharedPreferences(Context context) {
        SharedPreferences preferences = AppProviders.provideSharedPreferences(context);
        g.b.f_2.a(preferences, "Cannot return null from a non-@Nullable @Provides method");
        return preferences;
    }

    @Override
    public SharedPreferences get() {
        return proxyProvideSharedPreferences(this.contextProvider.get());
    }
}
