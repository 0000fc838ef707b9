/*
 * Dagger factory for the app's Resources. Each get() reads the Context provider and fails with
 * NullPointerException if no Resources come back.
 */
package com.torritro.folderfan;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideResourcesFactory implements Factory<Resources> {
    private final Provider<Context> contextProvider;

    public ProvideResourcesFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ProvideResourcesFactory create(Provider<Context> contextProvider) {
        return new ProvideResourcesFactory(contextProvider);
    }

    /**
     * Static entry point usable without a factory instance, applying the same null check.
     */
    public static Resources proxyProvideResources(Context context) {
        Resources resources = AppProviders.provideResources(context);
        Preconditions.checkNotNull(resources, "Cannot return null from a non-@Nullable @Provides method");
        return resources;
    }

    @Override
    public Resources get() {
        return proxyProvideResources(this.contextProvider.get());
    }
}
