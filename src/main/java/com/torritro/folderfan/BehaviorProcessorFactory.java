package com.torritro.folderfan;

public final class BehaviorProcessorFactory implements g.b.c_2<io.reactivex.j0.a<Boolean>> {
    /**
     * One instance is shared because it holds no state, yet every get() still returns a new
     * processor that starts at false.
     */
    private static final BehaviorProcessorFactory instance = new BehaviorProcessorFactory();

    public BehaviorProcessorFactory() {
    }

    public static BehaviorProcessorFactory getInstance() {
        return instance;
    }

    public static io.reactivex.j0.a<Boolean> proxyProvideBehaviorProcessor() {
        io.reactivex.j0.a<Boolean> processor = AppProviders.provideBehaviorProcessor();
        g.b.f_2.a(processor, "Cannot return null from a non-@Nullable @Provides method");
        return processor;
    }

    @Override
    public io.reactivex.j0.a<Boolean> get() {
        return proxyProvideBehaviorProcessor();
    }
}
