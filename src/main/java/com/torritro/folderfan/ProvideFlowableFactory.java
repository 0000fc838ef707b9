/*
 * Dagger factory for the Flowable<Boolean> view of the processor. Each get() takes the processor
 * from its provider, which AppProviders marks @Singleton, and wraps it through provideFlowable.
 */
package com.torritro.folderfan;

import io.reactivex.Flowable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.processors.BehaviorProcessor;
import javax.inject.Provider;

public final class ProvideFlowableFactory implements Factory<Flowable<Boolean>> {
    private final Provider<BehaviorProcessor<Boolean>> processorProvider;

    public ProvideFlowableFactory(Provider<BehaviorProcessor<Boolean>> processorProvider) {
        this.processorProvider = processorProvider;
    }

    public static ProvideFlowableFactory create(Provider<BehaviorProcessor<Boolean>> processorProvider) {
        return new ProvideFlowableFactory(processorProvider);
    }

    /**
     * Static entry point that fails with NullPointerException if the wrapping returns null.
     */
    public static Flowable<Boolean> proxyProvideFlowable(BehaviorProcessor<Boolean> processor) {
        Flowable<Boolean> flowable = AppProviders.provideFlowable(processor);
        Preconditions.checkNotNull(flowable, "Cannot return null from a non-@Nullable @Provides method");
        return flowable;
    }

    @Override
    public Flowable<Boolean> get() {
        return proxyProvideFlowable(this.processorProvider.get());
    }
}
