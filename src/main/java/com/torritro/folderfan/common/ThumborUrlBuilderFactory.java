/*
 * Dagger factory that builds a new ThumborUrlBuilder, and with it a new Thumbor client, on each
 * get() from the provided size normalizer.
 */
package com.torritro.folderfan.common;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThumborUrlBuilderFactory implements Factory<ThumborUrlBuilder> {
    private final Provider<ImageSizeNormalizer> normalizerProvider;

    @Override
    public ThumborUrlBuilder get() {
        return new ThumborUrlBuilder(normalizerProvider.get());
    }

    public static ThumborUrlBuilderFactory create(Provider<ImageSizeNormalizer> normalizerProvider) {
        return new ThumborUrlBuilderFactory(normalizerProvider);
    }

    public ThumborUrlBuilderFactory(Provider<ImageSizeNormalizer> normalizerProvider) {
        this.normalizerProvider = normalizerProvider;
    }
}
