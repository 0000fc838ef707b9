package com.torritro.folderfan;

import android.content.Context;

import java.io.File;

public final class ProvideCacheDirFactory implements g.b.c_2<File> {
    private final j.a.a<Context> contextProvider;

    public ProvideCacheDirFactory(j.a.a<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ProvideCacheDirFactory create(j.a.a<Context> contextProvider) {
        return new ProvideCacheDirFactory(contextProvider);
    }

    /**
     * Returns the cache directory of the given context; the directory is neither created nor
     * cleared here.
     */
    public static File proxyProvideCacheDir(Context context) {
        File cacheDir = AppProviders.provideCacheDir(context);
        g.b.f_2.a(cacheDir, "Cannot return null from a non-@Nullable @Provides method");
        return cacheDir;
    }

    @Override
    public File get() {
        return proxyProvideCacheDir(this.contextProvider.get());
    }
}
