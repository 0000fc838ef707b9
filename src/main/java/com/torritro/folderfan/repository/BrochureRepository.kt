/*
 * Wraps BrochuresApi calls into Flowables of Either, with failures on the left, all subscribed on
 * the io scheduler. Paged lists (recent and similar) start at page 0 and request again whenever a
 * page number is pushed to the matching processor. Per-id loaders for similar brochures, single
 * brochures and shops are obtained through MemoCache keyed by id, and their streams use
 * cacheWithTimeout. categoryBrochures and getShopsForLocation build a new stream on each call.
 */
package com.torritro.folderfan.repository

import com.torritro.folderfan.api.BrochuresApi
import com.torritro.folderfan.api.models.BrochuresResponse
import com.torritro.folderfan.api.models.Shop
import com.torritro.folderfan.api.models.ShopResponse
import com.torritro.folderfan.common.MemoCache
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.flowableMapRightValues
import com.torritro.folderfan.common.rx.cacheWithTimeout
import com.torritro.folderfan.common.singleMapToEitherWithError
import io.reactivex.Flowable
import org.funktionale.either.Either
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

class BrochureRepository(
    private val brochuresApi: BrochuresApi,
    private val schedulerProvider: SchedulerProvider
) {

    /**
     * loadMoreSimilarProcessor belongs to the repository, so a page number pushed to it reaches
     * every subscribed SimilarBrochures instance, and each one requests that page for its own id.
     */
    inner class SimilarBrochures(brochureId: String) {

        val similarBrochures = loadMoreSimilarProcessor
            .startWith(0)
            .switchMap {
                brochuresApi
                    .similarBrochures(brochureId, it)
                    .subscribeOn(schedulerProvider.ioScheduler())
                    .singleMapToEitherWithError()
                    .toFlowable()
            }
            .cacheWithTimeout(schedulerProvider.ioScheduler())
    }

    /**
     * PublishProcessor does not replay, so a page pushed before anyone subscribes is lost;
     * startWith(0) supplies the first page to each subscriber.
     */
    val loadMoreRecentProcessor: FlowableProcessor<Int> = PublishProcessor.create()
    val loadMoreSimilarProcessor: FlowableProcessor<Int> = PublishProcessor.create()

    private val similarBrochuresCache = MemoCache(object : MemoCache.Factory<String, SimilarBrochures> {
        override fun create(key: String) = SimilarBrochures(key)
    })

    /**
     * There is no cacheWithTimeout here, so each subscriber gets its own startWith(0) and its own
     * request chain.
     */
    val recentBrochures: Flowable<Either<Throwable, BrochuresResponse>> = loadMoreRecentProcessor
        .startWith(0)
        .switchMap {
            brochuresApi.recentBrochures(it)
                .subscribeOn(schedulerProvider.ioScheduler())
                .singleMapToEitherWithError()
                .toFlowable()
        }

    /**
     * Each subscription requests the category's brochures again.
     */
    fun categoryBrochures(categoryId: String): Flowable<Either<Throwable, BrochuresResponse>> =
        brochuresApi.categoryBrochures(categoryId)
            .subscribeOn(schedulerProvider.ioScheduler())
            .singleMapToEitherWithError()
            .toFlowable()

    val similarBrochuresLoader: (String) -> SimilarBrochures = {
        similarBrochuresCache[it]
    }

    private val brochureCache = MemoCache(object : MemoCache.Factory<String, BrochureLoader> {
        override fun create(key: String) = BrochureLoader(key)
    })


    val brochureLoader: (String) -> BrochureLoader = {
        brochureCache[it]
    }

    private val shopsCache = MemoCache(object : MemoCache.Factory<String, ShopsLoader> {
        override fun create(key: String) = ShopsLoader(key)
    })

    val shopsLoader: (String) -> ShopsLoader = {
        shopsCache[it]
    }

    /**
     * Selects the shop list from a response, applied to right values through
     * flowableMapRightValues.
     */
    object ShopListSelector : Function1<ShopResponse, List<Shop>> {
        override fun invoke(response: ShopResponse): List<Shop> {
            return response.shops
        }
    }

    inner class ShopsLoader(brochureId: String) {

        val shops = brochuresApi
            .brochureShops(brochureId)
            .subscribeOn(schedulerProvider.ioScheduler())
            .singleMapToEitherWithError()
            .toFlowable()
            .flowableMapRightValues(ShopListSelector)
            .cacheWithTimeout(schedulerProvider.ioScheduler())
    }

    inner class BrochureLoader(brochureId: String) {

        val brochure = brochuresApi
            .brochure(brochureId)
            .subscribeOn(schedulerProvider.ioScheduler())
            .singleMapToEitherWithError()
            .toFlowable()
            .cacheWithTimeout(schedulerProvider.ioScheduler())
    }

    object ShopListExtractor : Function1<ShopResponse, List<Shop>> {
        override fun invoke(response: ShopResponse): List<Shop> {
            return response.shops
        }
    }

    /**
     * Built anew on each call and without cacheWithTimeout, so every call and every subscription
     * asks the API again for that location.
     */
    fun getShopsForLocation(brochureId: String, latitude: Double, longitude: Double) = brochuresApi
        .brochureShopsForStrictLocation(brochureId, latitude, longitude)
        .subscribeOn(schedulerProvider.ioScheduler())
        .singleMapToEitherWithError()
        .toFlowable()
        .flowableMapRightValues(ShopListExtractor)
}
