/*
 * Dagger factory yielding the cache directory as a File. It reads the Context provider on every
 * get() and rejects a null result.
 */
package com.torritro.folderfan;

import android.content.Context;

import java.io.File;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideCacheDirFactory implements Factory<File> {
    private final Provider<Context> contextProvider;

    public ProvideCacheDirFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ProvideCacheDirFactory create(Provider<Context> contextProvider) {
        return new ProvideCacheDirFactory(contextProvider);
    }

    /**
     * Static entry point used without a factory; it fails with NullPointerException if no
     * directory comes back.
     */
    public static File proxyProvideCacheDir(Context context) {
        File cacheDir = AppProviders.provideCacheDir(context);
        Preconditions.checkNotNull(cacheDir, "Cannot return null from a non-@Nullable @Provides method");
        return cacheDir;
    }

    @Override
    public File get() {
        return proxyProvideCacheDir(this.contextProvider.get());
    }
}
