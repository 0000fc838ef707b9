/*
 * Shows a progress view inside the given FrameLayout when the error is the shared progress marker,
 * and removes it on dismiss. createHandle inflates and adds the view, and the returned update
 * holds that view so dismiss can take it out again.
 */
package com.torritro.folderfan.common.error

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.torritro.allefolders.R
import com.torritro.folderfan.common.ErrorConstants

class ProgressErrorHandler(
    private val frameLayout: FrameLayout,
    private val gravity: Int = Gravity.CENTER
) : ErrorHandler<Throwable> {

    override fun matches(error: Throwable): Boolean {
        // Identity check, so only the exact ErrorConstants.progressError instance matches, not
        // another throwable of equal content.
        return error === ErrorConstants.progressError
    }

    override fun createHandle(error: Throwable): ErrorUpdate<Throwable> {
        val inflate: View = LayoutInflater.from(frameLayout.context).inflate(
            R.layout.error_handler_progress,
            frameLayout,
            false
        )

        // The view is inflated with attachToRoot false and the FrameLayout as parent, so its
        // params are FrameLayout.LayoutParams and the cast holds; gravity then places it, centered
        // by default.
        val lp = inflate.layoutParams as FrameLayout.LayoutParams
        lp.gravity = gravity
        inflate.layoutParams = lp
        frameLayout.addView(inflate)

        return object : ErrorUpdate<Throwable> {
            override fun handle(error: Throwable) = true
            override fun dismiss() {
                frameLayout.removeView(inflate)
            }
        }
    }
}
