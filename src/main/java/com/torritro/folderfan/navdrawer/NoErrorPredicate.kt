/*
 * Answers false for every Throwable, so a contest error means not visible.
 */
package com.torritro.folderfan.navdrawer

object NoErrorPredicate : (Throwable) -> Boolean {
    override fun invoke(p1: Throwable) = false
}
