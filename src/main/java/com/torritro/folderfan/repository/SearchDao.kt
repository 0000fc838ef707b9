package com.torritro.folderfan.repository

import com.torritro.folderfan.api.SearchApi
import com.torritro.folderfan.api.models.SearchResponse
import com.torritro.folderfan.api.models.SearchSuggestionsResponse
import com.torritro.folderfan.common.SchedulerProvider
import io.reactivex.Flowable
import org.funktionale.either.Either
import javax.inject.Inject

/**
 * One request per subscription; a failure arrives as Left.
 */
class SearchDao @Inject constructor(
    private val searchApi: SearchApi,
    private val schedulerProvider: SchedulerProvider
) {
    fun search(query: String): Flowable<Either<Throwable, SearchResponse>> = searchApi.search(query)
        .subscribeOn(schedulerProvider.ioScheduler())
        .map<Either<Throwable, SearchResponse>> { Either.right(it) }
        .onErrorReturn { Either.left(it) }
        .toFlowable()

    fun searchSuggestions(query: String): Flowable<Either<Throwable, SearchSuggestionsResponse>> = searchApi.searchSuggestions(query)
        .subscribeOn(schedulerProvider.ioScheduler())
        .map<Either<Throwable, SearchSuggestionsResponse>> { Either.right(it) }
        .onErrorReturn { Either.left(it) }
        .toFlowable()
}
