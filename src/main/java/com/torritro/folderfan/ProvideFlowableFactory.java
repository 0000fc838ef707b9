package com.torritro.folderfan;

import io.reactivex.Flowable;

/**
 * Each get() fetches the processor from the provider and builds a new Flowable; nothing is cached
 * here.
 */
public final class ProvideFlowableFactory implements g.b.c_2<Flowable<Boolean>> {
    private final j.a.a<io.reactivex.j0.a<Boolean>> processorProvider;

    public ProvideFlowableFactory(j.a.a<io.reactivex.j0.a<Boolean>> processorProvider) {
        this.processorProvider = processorProvider;
    }

    public static ProvideFlowableFactory create(j.a.a<io.reactivex.j0.a<Boolean>> processorProvider) {
        return new ProvideFlowableFactory(processorProvider);
    }

    /**
     * Static path that needs no factory instance and gives the same result as get().
     */
    public static Flowable<Boolean> proxyProvideFlowable(io.reactivex.j0.a<Boolean> processor) {
        Flowable<Boolean> flowable = AppProviders.provideFlowable(processor);
        g.b.f_2.a(flowable, "Cannot return null from a non-@Nullable @Provides method");
        return flowable;
    }

    @Override
    public Flowable<Boolean> get() {
        return proxyProvideFlowable(this.processorProvider.get());
    }
}
