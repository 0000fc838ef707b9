// Stand-in for org.funktionale:funktionale-either, which no registry here serves:
// only the members that the project calls, written from its callers.
package org.funktionale.either

interface EitherLike {
    fun isLeft(): Boolean
    fun isRight(): Boolean
}

sealed class Either<out L, out R> : EitherLike {

    class Left<out L, out R>(val l: L) : Either<L, R>() {
        override fun isLeft() = true
        override fun isRight() = false
        override fun equals(other: Any?) = other is Left<*, *> && other.l == l
        override fun hashCode() = l?.hashCode() ?: 0
        override fun toString() = "Left($l)"
    }

    class Right<out L, out R>(val r: R) : Either<L, R>() {
        override fun isLeft() = false
        override fun isRight() = true
        override fun equals(other: Any?) = other is Right<*, *> && other.r == r
        override fun hashCode() = r?.hashCode() ?: 0
        override fun toString() = "Right($r)"
    }

    fun left(): LeftProjection<L, R> = LeftProjection(this)

    fun right(): RightProjection<L, R> = RightProjection(this)

    fun <X> fold(fl: (L) -> X, fr: (R) -> X): X = when (this) {
        is Left -> fl(l)
        is Right -> fr(r)
    }

    companion object {
        fun <L> left(left: L): Left<L, Nothing> = Left(left)
        fun <R> right(right: R): Right<Nothing, R> = Right(right)
    }
}

class LeftProjection<out L, out R>(val e: Either<L, R>) {
    fun get(): L = when (e) {
        is Either.Left -> e.l
        is Either.Right -> throw NoSuchElementException("Either.left.value on Right")
    }
}

class RightProjection<out L, out R>(val e: Either<L, R>) {
    fun get(): R = when (e) {
        is Either.Right -> e.r
        is Either.Left -> throw NoSuchElementException("Either.right.value on Left")
    }
}
