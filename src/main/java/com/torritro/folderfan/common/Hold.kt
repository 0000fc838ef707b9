package com.torritro.folderfan.common

import io.reactivex.Flowable

/**
 * Shares one upstream subscription among all subscribers and replays the latest value to late
 * ones; the upstream stays connected once the first subscriber came.
 */
fun <T> Flowable<T>.hold(): Flowable<T> = replay(1).autoConnect()
