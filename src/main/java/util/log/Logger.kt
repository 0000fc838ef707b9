package util.log

import timber.log.Timber

/** The app's log, written through Timber. */
object Logger {

    fun d(message: String) = Timber.d(message)

    fun e(error: Throwable, message: String) = Timber.e(error, message)

    fun log(message: String) = Timber.i(message)

    fun tag(tag: String): Timber.Tree = Timber.tag(tag)
}
