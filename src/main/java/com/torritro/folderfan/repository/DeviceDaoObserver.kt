package com.torritro.folderfan.repository

import com.torritro.folderfan.common.tracking.CrashReporter
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import javax.inject.Inject
import timber.log.Timber

/**
 * Receives the successful push token registrations of FfFirebaseMessagingService and logs them; a
 * failure of the stream goes to the crash reporter. It can be subscribed again for each new token.
 */
class DeviceDaoObserver @Inject constructor() : Subscriber<Unit> {

    override fun onSubscribe(subscription: Subscription) = subscription.request(Long.MAX_VALUE)

    override fun onNext(result: Unit) = Timber.d("Push token registered")

    override fun onError(throwable: Throwable) = CrashReporter.INSTANCE.logException(throwable)

    override fun onComplete() = Unit
}
