package com.torritro.folderfan;

import android.content.Context;
import android.content.res.Resources;

public final class ProvideResourcesFactory implements g.b.c_2<Resources> {
    private final j.a.a<Context> contextProvider;

    public ProvideResourcesFactory(j.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ProvideResourcesFactory create(j.a.a<Context> contextProvider) {
        return new ProvideResourcesFactory(contextProvider);
    }

    /**
     * The resources come from the supplied context, so they follow that context's configuration.
     */
    public static Resources proxyProvideResources(Context context) {
        Resources resources = AppProviders.provideResources(context);
        g.b.f_2.a(resources, "Cannot return null from a non-@Nullable @Provides method");
        return resources;
    }

    @Override
    public Resources get() {
        return proxyProvideResources(this.contextProvider.get());
    }
}
