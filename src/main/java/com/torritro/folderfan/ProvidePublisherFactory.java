/*
 * Dagger factory that exposes the Boolean processor as a Subscriber, so callers can push values
 * that the processor's subscribers receive.
 */
package com.torritro.folderfan;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.processors.BehaviorProcessor;
import javax.inject.Provider;
import org.reactivestreams.Subscriber;

public final class ProvidePublisherFactory implements Factory<Subscriber<Boolean>> {
    private final Provider<BehaviorProcessor<Boolean>> processorProvider;

    public ProvidePublisherFactory(Provider<BehaviorProcessor<Boolean>> processorProvider) {
        this.processorProvider = processorProvider;
    }

    public static ProvidePublisherFactory create(Provider<BehaviorProcessor<Boolean>> processorProvider) {
        return new ProvidePublisherFactory(processorProvider);
    }

    /**
     * The provider's return value is discarded; the processor argument is null-checked and
     * returned, which is the same object providePublisher passes back.
     */
    public static Subscriber<Boolean> proxyProvidePublisher(BehaviorProcessor<Boolean> processor) {
        AppProviders.providePublisher(processor);
        Preconditions.checkNotNull(processor, "Cannot return null from a non-@Nullable @Provides method");
        return processor;
    }

    @Override
    public Subscriber<Boolean> get() {
        return proxyProvidePublisher(this.processorProvider.get());
    }
}
