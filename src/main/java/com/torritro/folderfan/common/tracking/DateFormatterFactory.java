/*
 * A Dagger factory that builds a new DateFormatter on every get(), taking a Context from the
 * provider each time; no instance is cached.
 */
package com.torritro.folderfan.common.tracking;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DateFormatterFactory implements Factory<DateFormatter> {
    private final Provider<Context> provider;

    @Override
    public DateFormatter get() {
        return new DateFormatter(provider.get());
    }

    public static final DateFormatterFactory create(Provider<Context> provider) {
        return new DateFormatterFactory(provider);
    }

    public DateFormatterFactory(Provider<Context> provider) {
        this.provider = provider;
    }
}
