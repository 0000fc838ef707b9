/*
 * Dagger factory for the Boolean BehaviorProcessor. One shared factory object serves all callers,
 * and each get() asks AppProviders for a new processor starting at false. The factory itself does
 * not reuse processors; reuse comes from the component's scoping.
 */
package com.torritro.folderfan;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.processors.BehaviorProcessor;

public final class BehaviorProcessorFactory implements Factory<BehaviorProcessor<Boolean>> {
    private static final BehaviorProcessorFactory instance = new BehaviorProcessorFactory();

    public BehaviorProcessorFactory() {
    }

    public static BehaviorProcessorFactory getInstance() {
        return instance;
    }

    /**
     * Throws NullPointerException with this message if the provider method returns null.
     */
    public static BehaviorProcessor<Boolean> proxyProvideBehaviorProcessor() {
        BehaviorProcessor<Boolean> processor = AppProviders.provideBehaviorProcessor();
        Preconditions.checkNotNull(processor, "Cannot return null from a non-@Nullable @Provides method");
        return processor;
    }

    @Override
    public BehaviorProcessor<Boolean> get() {
        return proxyProvideBehaviorProcessor();
    }
}
