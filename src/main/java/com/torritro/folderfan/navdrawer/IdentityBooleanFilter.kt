/*
 * Lets only true values through, so only true signals are emitted.
 */
package com.torritro.folderfan.navdrawer

import io.reactivex.functions.Predicate

object IdentityBooleanFilter : Predicate<Boolean> {
    override fun test(contestVisible: Boolean) = contestVisible
}
