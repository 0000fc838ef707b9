package com.torritro.folderfan.repository

import com.torritro.folderfan.api.DeviceApi
import com.torritro.folderfan.api.models.DeviceRequest
import com.torritro.folderfan.common.SchedulerProvider
import com.torritro.folderfan.common.singleMapToEitherWithError
import com.torritro.folderfan.prefs.DeviceStore
import io.reactivex.Flowable
import io.reactivex.Single
import org.funktionale.either.Either

/**
 * This device on the server, under the uid of DeviceStore. tokenSource gives the current push
 * token (the messaging service's token in the app). Results arrive as Either values, failures as
 * Left.
 */
class DeviceDao(
    private val deviceApi: DeviceApi,
    private val deviceStore: DeviceStore,
    private val schedulerProvider: SchedulerProvider,
    private val tokenSource: Single<String>
) {
    val deviceId: String
        get() = deviceStore.deviceInfo.deviceId

    fun observeToken(): Flowable<Either<Throwable, String>> =
        tokenSource.subscribeOn(schedulerProvider.ioScheduler()).singleMapToEitherWithError().toFlowable()

    fun registerDevice(token: String): Flowable<Either<Throwable, Unit>> = update(DeviceRequest(pushToken = token))

    fun updateDeviceGeneralAlert(enabled: Boolean): Flowable<Either<Throwable, Unit>> = update(DeviceRequest(generalAlert = enabled))

    /** Subscribes the address to the newsletter, or (with false) unsubscribes the device. */
    fun updateNewsletter(email: String?, enabled: Boolean): Flowable<Either<Throwable, Unit>> =
        update(DeviceRequest(newsletter = enabled, newsletterEmail = email))

    fun clearBadge(): Flowable<Either<Throwable, Unit>> = update(DeviceRequest(badge = 0))

    private fun update(request: DeviceRequest): Flowable<Either<Throwable, Unit>> =
        Single.defer { deviceApi.updateDevice(deviceId, request) }
            .subscribeOn(schedulerProvider.ioScheduler())
            .singleMapToEitherWithError()
            .toFlowable()
}
