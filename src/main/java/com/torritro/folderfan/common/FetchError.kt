package com.torritro.folderfan.common

/** Why something could not be had; [Unknown] when there is no better reason. */
sealed class FetchError : Exception() {

    object Unknown : FetchError()
}
