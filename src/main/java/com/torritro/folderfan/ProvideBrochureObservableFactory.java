/*
 * Dagger factory for the Observable of BrochureOpenSource. It needs no inputs, so one static
 * INSTANCE is shared. Each get() builds a new observable through AppProviders.
 */
package com.torritro.folderfan;

import com.torritro.folderfan.api.models.BrochureOpenSource;

import io.reactivex.Observable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideBrochureObservableFactory implements Factory<Observable<BrochureOpenSource>> {
    private static final ProvideBrochureObservableFactory INSTANCE = new ProvideBrochureObservableFactory();

    public ProvideBrochureObservableFactory() {
    }

    public static ProvideBrochureObservableFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Rejects a null observable with NullPointerException before returning it.
     */
    public static Observable<BrochureOpenSource> proxyProvideBrochureObservable() {
        Observable<BrochureOpenSource> observable = AppProviders.provideReturningFromBackground();
        Preconditions.checkNotNull(observable, "Cannot return null from a non-@Nullable @Provides method");
        return observable;
    }

    @Override
    public Observable<BrochureOpenSource> get() {
        return proxyProvideBrochureObservable();
    }
}
