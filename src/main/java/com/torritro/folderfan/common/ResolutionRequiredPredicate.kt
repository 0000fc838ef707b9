/*
 * Rx predicate that passes only LocationExceptions whose error is RESOLUTION_REQUIRED; the
 * companion holds one stateless instance shared by passIfResolvableError.
 */
package com.torritro.folderfan.common

import com.torritro.folderfan.common.LocationError.RESOLUTION_REQUIRED
import io.reactivex.functions.Predicate

internal class ResolutionRequiredPredicate : Predicate<Throwable> {
    override fun test(it: Throwable): Boolean =
        it is LocationException && it.error == RESOLUTION_REQUIRED

    companion object {
        val resolutionRequiredFilter = ResolutionRequiredPredicate()
    }
}
