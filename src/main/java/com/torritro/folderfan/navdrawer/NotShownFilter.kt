/*
 * Lets only false flags through, meaning the alert was not yet shown.
 */
package com.torritro.folderfan.navdrawer

import io.reactivex.functions.Predicate

object NotShownFilter : Predicate<Boolean> {
    override fun test(wasAlertShown: Boolean) = !wasAlertShown
}
