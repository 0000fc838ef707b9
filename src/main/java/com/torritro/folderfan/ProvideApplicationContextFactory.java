/*
 * Dagger factory that turns a Context provider into the application Context. Each get() reads the
 * provider anew and passes the result through AppProviders.provideApplicationContext.
 */
package com.torritro.folderfan;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideApplicationContextFactory implements Factory<Context> {
    private final Provider<Context> contextProvider;

    public ProvideApplicationContextFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ProvideApplicationContextFactory create(Provider<Context> contextProvider) {
        return new ProvideApplicationContextFactory(contextProvider);
    }

    /**
     * Static entry point usable without a factory instance. A null result fails here with
     * NullPointerException.
     */
    public static Context proxyProvideApplicationContext(Context context) {
        Context applicationContext = AppProviders.provideApplicationContext(context);
        Preconditions.checkNotNull(applicationContext, "Cannot return null from a non-@Nullable @Provides method");
        return applicationContext;
    }

    @Override
    public Context get() {
        return proxyProvideApplicationContext(this.contextProvider.get());
    }
}
