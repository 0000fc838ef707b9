// Stand-in for org.funktionale:funktionale-try, which no registry here serves:
// only the members that the project calls, written from its callers.
package org.funktionale.tries

import org.funktionale.either.Either

sealed class Try<out T> {

    class Success<out T>(val value: T) : Try<T>()

    class Failure<out T>(val throwable: Throwable) : Try<T>()

    fun toEither(): Either<Throwable, T> = when (this) {
        is Success -> Either.right(value)
        is Failure -> Either.left(throwable)
    }

    fun <X> fold(fs: (T) -> X, ff: (Throwable) -> X): X = when (this) {
        is Success -> fs(value)
        is Failure -> ff(throwable)
    }
}

fun <T> Try(body: () -> T): Try<T> = try {
    Try.Success(body())
} catch (t: Throwable) {
    Try.Failure(t)
}
