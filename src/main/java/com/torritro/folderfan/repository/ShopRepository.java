package com.torritro.folderfan.repository;

import com.torritro.folderfan.api.ShopsApi;
import com.torritro.folderfan.api.models.Shop;
import com.torritro.folderfan.common.EitherRxKt;
import com.torritro.folderfan.common.SchedulerProvider;

import io.reactivex.Flowable;

import java.util.List;

import k.z.d.j_2;

public final class ShopRepository {
    private final ShopsApi shopsApi;
    private final SchedulerProvider schedulerProvider;

    /**
     * Requests only the listed shops and reduces each response to its shop list with
     * ShopsExtractor. The result is then wrapped with flowableMapToEitherWithError.
     */
    public final Flowable<n.b.a.a<Throwable, List<Shop>>> getShops(List<String> shopIds) {
        j_2.b(shopIds, "shopIds");
        Flowable flowable = this.shopsApi.specificShops(shopIds).d().a(this.schedulerProvider.ioScheduler()).map(ShopsExtractor.INSTANCE);
        j_2.a(flowable, "shopsApi.specificShops(s\u2026        .map { it.shops }");
        return EitherRxKt.flowableMapToEitherWithError(flowable);
    }

    public ShopRepository(ShopsApi shopsApi, SchedulerProvider schedulerProvider) {
        j_2.b(shopsApi, "shopsApi");
        j_2.b(schedulerProvider, "schedulerProvider");
        this.shopsApi = shopsApi;
        this.schedulerProvider = schedulerProvider;
    }
}
