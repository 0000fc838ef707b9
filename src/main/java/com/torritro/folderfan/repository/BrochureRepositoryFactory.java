package com.torritro.folderfan.repository;

import com.torritro.folderfan.api.BrochuresApi;
import com.torritro.folderfan.common.SchedulerProvider;

/**
 * Builds a new BrochureRepository on every get(). Argument order must match the BrochureRepository
 * constructor: brochures API first, scheduler provider second.
 */
public final class BrochureRepositoryFactory implements g.b.c_2<BrochureRepository> {
    private final j.a.a<BrochuresApi> brochuresApiProvider;
    private final j.a.a<SchedulerProvider> schedulerProviderProvider;

    @Override
    public BrochureRepository get() {
        return new BrochureRepository(this.brochuresApiProvider.get(), this.schedulerProviderProvider.get());
    }

    public static BrochureRepositoryFactory create(j.a.a<BrochuresApi> brochuresApiProvider, j.a.a<SchedulerProvider> schedulerProviderProvider) {
        return new BrochureRepositoryFactory(brochuresApiProvider, schedulerProviderProvider);
    }

    public BrochureRepositoryFactory(j.a.a<BrochuresApi> brochuresApiProvider, j.a.a<SchedulerProvider> schedulerProviderProvider) {
        super();
        this.brochuresApiProvider = brochuresApiProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }
}
