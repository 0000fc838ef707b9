/*
 * Loads the current contest into a cached Observable and registers requests against it.
 * registerFunction works from contestFlow, and for a loaded contest it fills the request with that
 * contest's id and newsletter label before calling the API on the io scheduler. An error read as
 * ContestAlreadyRegisteredResponse is turned into ContestErrorHandler on the left side of the
 * result.
 */
package com.torritro.folderfan.repository

import com.google.gson.Gson
import com.torritro.folderfan.api.ContestAlreadyRegisteredResponse
import com.torritro.folderfan.api.ContestApi
import com.torritro.folderfan.api.ContestRegisterRequest
import com.torritro.folderfan.api.ContestResponse
import com.torritro.folderfan.common.ContestErrorHandler
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.rx.cacheWithTimeout
import com.torritro.folderfan.common.rx.mapToKnownGsonError
import com.torritro.folderfan.common.rx.toThrowable
import com.torritro.folderfan.common.singleMapLeft
import com.torritro.folderfan.common.singleMapToEitherWithError
import com.torritro.folderfan.common.observableSwitchMapRightWithEither
import io.reactivex.Observable
import org.funktionale.either.Either

class ContestRepository(
    schedulerProvider: SchedulerProvider,
    contestApi: ContestApi,
    gson: Gson,
) {
    val contestFlow: Observable<Either<Throwable, ContestResponse>> = contestApi
        .getContest()
        .subscribeOn(schedulerProvider.ioScheduler())
        .singleMapToEitherWithError()
        .toObservable()
        .cacheWithTimeout(schedulerProvider.ioScheduler())

    private object AlreadyRegisteredMapper: (ContestAlreadyRegisteredResponse) -> Throwable {
        override fun invoke(response: ContestAlreadyRegisteredResponse) = ContestErrorHandler as Throwable
    }

    /**
     * Each call builds a new registration stream, but the contest itself comes from the shared
     * contestFlow rather than a new contest request.
     */
    val registerFunction: (ContestRegisterRequest) -> Observable<Either<Throwable, Unit>> = {
        contestFlow.observableSwitchMapRightWithEither { contest ->
            contestApi
                .registerForContest(
                    contest.id,
                    it.copy(
                        contestId = contest.id,
                        subscriptionDescription = contest.newsletterLabel
                    )
                )
                .subscribeOn(schedulerProvider.ioScheduler())
                .mapToKnownGsonError(gson, ContestAlreadyRegisteredResponse::class.java)
                .singleMapLeft(AlreadyRegisteredMapper)
                .toObservable()
        }.toThrowable()
    }
}
