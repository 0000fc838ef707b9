// Stand-in for org.funktionale:funktionale-option, which no registry here serves:
// only the members that the project calls, written from its callers.
package org.funktionale.option

sealed class Option<out T> {

    abstract fun get(): T

    abstract fun isEmpty(): Boolean

    fun isDefined(): Boolean = !isEmpty()

    fun nonEmpty(): Boolean = isDefined()

    object None : Option<Nothing>() {
        override fun get() = throw NoSuchElementException("None.get")
        override fun isEmpty() = true
        override fun toString() = "None"
    }

    class Some<out T>(val t: T) : Option<T>() {
        override fun get() = t
        override fun isEmpty() = false
        override fun equals(other: Any?) = other is Some<*> && other.t == t
        override fun hashCode() = t?.hashCode() ?: 0
        override fun toString() = "Some($t)"
    }
}

fun <T> T?.toOption(): Option<T> = if (this != null) Option.Some(this) else Option.None

fun <T> Option<T>.getOrElse(default: () -> T): T = if (isEmpty()) default() else get()
