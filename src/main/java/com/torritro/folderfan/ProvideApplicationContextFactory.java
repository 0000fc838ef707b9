package com.torritro.folderfan;

import android.content.Context;

public final class ProvideApplicationContextFactory implements g.b.c_2<Context> {
    private final j.a.a<Context> contextProvider;

    public ProvideApplicationContextFactory(j.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ProvideApplicationContextFactory create(j.a.a<Context> contextProvider) {
        return new ProvideApplicationContextFactory(contextProvider);
    }

    /**
     * Whatever context is supplied, the result is its application context, so activity contexts
     * are not held.
     */
    public static Context proxyProvideApplicationContext(Context context) {
        Context applicationContext = AppProviders.provideApplicationContext(context);
        g.b.f_2.a(applicationContext, "Cannot return null from a non-@Nullable @Provides method");
        return applicationContext;
    }

    @Override
    public Context get() {
        return proxyProvideApplicationContext(this.contextProvider.get());
    }
}
