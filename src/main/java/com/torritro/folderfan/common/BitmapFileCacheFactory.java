/*
 * Dagger factory that builds a new BitmapFileCache on each get() from the currently provided cache
 * directory and scheduler provider, so each call also creates a new two-thread executor.
 */
package com.torritro.folderfan.common;

import java.io.File;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BitmapFileCacheFactory implements Factory<BitmapFileCache> {
    private final Provider<File> fileProvider;
    private final Provider<SchedulerProvider> schedulerProvider;

    @Override
    public BitmapFileCache get() {
        return new BitmapFileCache(fileProvider.get(), schedulerProvider.get());
    }

    /**
     * Only wraps the providers; nothing is resolved until get() is called.
     */
    public static BitmapFileCacheFactory create(Provider<File> fileProvider, Provider<SchedulerProvider> schedulerProvider) {
        return new BitmapFileCacheFactory(fileProvider, schedulerProvider);
    }

    public BitmapFileCacheFactory(Provider<File> fileProvider, Provider<SchedulerProvider> schedulerProvider) {
        this.fileProvider = fileProvider;
        this.schedulerProvider = schedulerProvider;
    }
}
