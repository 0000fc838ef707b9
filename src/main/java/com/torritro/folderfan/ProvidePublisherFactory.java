package com.torritro.folderfan;

public final class ProvidePublisherFactory implements g.b.c_2<n.d.c_2<Boolean>> {
    private final j.a.a<io.reactivex.j0.a<Boolean>> processorProvider;

    public ProvidePublisherFactory(j.a.a<io.reactivex.j0.a<Boolean>> processorProvider) {
        this.processorProvider = processorProvider;
    }

    public static ProvidePublisherFactory create(j.a.a<io.reactivex.j0.a<Boolean>> processorProvider) {
        return new ProvidePublisherFactory(processorProvider);
    }

    /**
     * Hands back the same processor it received; the return value of the AppProviders call is not
     * used.
     */
    public static n.d.c_2<Boolean> proxyProvidePublisher(io.reactivex.j0.a<Boolean> processor) {
        AppProviders.providePublisher(processor);
        g.b.f_2.a(processor, "Cannot return null from a non-@Nullable @Provides method");
        return processor;
    }

    @Override
    public n.d.c_2<Boolean> get() {
        return proxyProvidePublisher(this.processorProvider.get());
    }
}
