/*
 * Rx mapper that casts a throwable's cause to ResolvableApiException; passIfResolvableError
 * applies its one shared instance after the resolution filter.
 */
package com.torritro.folderfan.common

import com.google.android.gms.common.api.ResolvableApiException
import io.reactivex.functions.Function

internal class ResolvableErrorMapper :
    Function<Throwable, ResolvableApiException> {

    override fun apply(it: Throwable) = it.cause as ResolvableApiException

    companion object {
        val errorMapper = ResolvableErrorMapper()
    }
}
