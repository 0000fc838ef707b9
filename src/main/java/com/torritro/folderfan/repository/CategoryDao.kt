package com.torritro.folderfan.repository

import com.torritro.folderfan.api.CategoriesApi
import com.torritro.folderfan.api.models.Category
import com.torritro.folderfan.common.SchedulerProvider
import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import org.funktionale.either.Either

/**
 * The server's categories. Loaded on first subscription and again on each reloadTrigger; the last
 * result is shared with every subscriber, a failure as Left.
 */
class CategoryDao(
    categoriesApi: CategoriesApi,
    schedulerProvider: SchedulerProvider
) {
    val reloadTrigger: FlowableProcessor<Unit> = PublishProcessor.create()

    val categories: Flowable<Either<Throwable, List<Category>>> = reloadTrigger
        .startWith(Unit)
        .switchMap {
            categoriesApi.categories()
                .subscribeOn(schedulerProvider.ioScheduler())
                .map<Either<Throwable, List<Category>>> { Either.right(it.categories) }
                .onErrorReturn { Either.left(it) }
                .toFlowable()
        }
        .replay(1)
        .refCount()
}
