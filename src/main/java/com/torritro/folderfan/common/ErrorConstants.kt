package com.torritro.folderfan.common

/**
 * Not a failure: the marker that a stream emits as its first Left while the real result is still
 * loading, so the error views show progress (ProgressErrorHandler) rather than an error.
 */
object ErrorConstants : Throwable("in progress") {
    val progressError: Throwable
        get() = this
}
