/*
 * Fetches shop details for a list of shop ids from ShopsApi. getShops turns the API result into a
 * Flowable, observes it on the IO scheduler and unwraps each response to its shop list through
 * ShopsExtractor. It then passes the stream to EitherRxKt, which gives it the Either<Throwable,
 * List<Shop>> return type.
 */
package com.torritro.folderfan.repository;

import com.torritro.folderfan.api.ShopsApi;
import com.torritro.folderfan.api.models.Shop;
import com.torritro.folderfan.common.EitherRxKt;
import com.torritro.folderfan.common.SchedulerProvider;

import io.reactivex.Flowable;

import java.util.List;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

public final class ShopRepository {
    private final ShopsApi shopsApi;
    private final SchedulerProvider schedulerProvider;

    public final Flowable<org.funktionale.either.Either<Throwable, List<Shop>>> getShops(List<String> shopIds) {
        Intrinsics.checkParameterIsNotNull(shopIds, "shopIds");
        // The map to the shop list runs on the IO scheduler because observeOn comes before it.
        // Subscribers also receive results there unless they switch schedulers themselves.
        Flowable flowable = this.shopsApi.specificShops(shopIds).toFlowable().observeOn(this.schedulerProvider.ioScheduler()).map(ShopsExtractor.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(flowable, "shopsApi.specificShops(s\u2026        .map { it.shops }");
        return EitherRxKt.flowableMapToEitherWithError(flowable);
    }

    @Inject
    public ShopRepository(ShopsApi shopsApi, SchedulerProvider schedulerProvider) {
        Intrinsics.checkParameterIsNotNull(shopsApi, "shopsApi");
        Intrinsics.checkParameterIsNotNull(schedulerProvider, "schedulerProvider");
        this.shopsApi = shopsApi;
        this.schedulerProvider = schedulerProvider;
    }
}
