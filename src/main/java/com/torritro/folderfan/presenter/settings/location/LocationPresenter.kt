package com.torritro.folderfan.presenter.settings.location

import com.torritro.folderfan.api.PlacesApi
import com.torritro.folderfan.api.models.PlacePrediction
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.mapToEitherWithError
import com.torritro.folderfan.prefs.AppPreferences
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import org.funktionale.either.Either
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The location screen: the places named like the typed text (from three letters on; only the
 * latest text counts), and the picked place stored as the user's address.
 */
class LocationPresenter @Inject constructor(
        private val placesApi: PlacesApi,
        private val preferences: AppPreferences,
        schedulerProvider: SchedulerProvider
) {
    private val queries = PublishProcessor.create<String>()
    private val picks = PublishProcessor.create<PlacePrediction>()

    val places: Flowable<Either<Throwable, List<PlacePrediction>>> = queries
            .debounce(300, TimeUnit.MILLISECONDS, schedulerProvider.computationScheduler())
            .switchMap { query ->
                if (query.length < 3) Flowable.just(Either.right(emptyList()))
                else placesApi.autocomplete(query).subscribeOn(schedulerProvider.ioScheduler())
                        .map { it.predictions }.toFlowable().mapToEitherWithError()
            }
            .observeOn(schedulerProvider.mainThreadScheduler())

    /** The address of each picked place, once it is stored. */
    val picked: Flowable<Either<Throwable, Address>> = picks
            .switchMap { place ->
                placesApi.details(place.placeId).subscribeOn(schedulerProvider.ioScheduler())
                        .map { it.toAddress() }.doOnSuccess(preferences::setAddress).toFlowable().mapToEitherWithError()
            }
            .observeOn(schedulerProvider.mainThreadScheduler())

    fun search(query: String) = queries.onNext(query)

    fun pick(place: PlacePrediction) = picks.onNext(place)

    fun hasAddress() = !AddressUtilsKt.isEmpty(preferences.getAddress())
}
