/*
 * Draws a hotspot icon centered in its bounds and scaled about that center, and keeps touchBounds,
 * the icon's unscaled rectangle, in the same coordinates as bounds. onBoundsChange and draw both
 * recompute touchBounds from the current bounds. playEntranceAnimation drives scale from 0 toward
 * 1 with an overshoot, and each frame invalidates both the drawable and the container's area for
 * the bounds. Overlays for the bounds and the touch area are drawn only when showDebugBounds is
 * set.
 */
package com.torritro.folderfan.common.hotspot

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.OvershootInterpolator
import androidx.appcompat.content.res.AppCompatResources
import com.torritro.allefolders.R
import com.torritro.folderfan.api.models.Hotspot
import com.torritro.folderfan.common.rx.ViewExtensionsKt.dpToPx

class HotspotDrawable(
    private val context: Context,
    val hotspot: Hotspot,
    private val container: View
) : Drawable() {

    // When enabled, the hotspot bounds and touch area are drawn as overlays
    private var showDebugBounds: Boolean = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val icon = AppCompatResources.getDrawable(
        context,
        R.drawable.ic_hotspot_selector
    )!!

    private var scale: Float = 1.0f
    /**
     * Public rectangle of the full-size icon, refreshed on each bounds change and each draw.
     */
    val touchBounds = Rect()

    init {
        // The icon is 24 dp square at origin 0,0, so its right and bottom equal its width and
        // height, which the centering math relies on.
        icon.setBounds(
            0,
            0,
            dpToPx(context.resources, 24f).toInt(),
            dpToPx(context.resources, 24f).toInt(),
        )

        val viewConfiguration = ViewConfiguration.get(context)
        val touchSlop = viewConfiguration.scaledTouchSlop
    }

    override fun draw(canvas: Canvas) {
        val saveCount = canvas.save()
        val bounds = Rect(this.bounds)

        if (showDebugBounds) {
            drawHotspotArea(canvas, bounds)
        }

        val centerX = bounds.centerX().toFloat()
        val centerY = bounds.centerY().toFloat()
        // Example: bounds from 100 to 200 give centerX 150, and a 72 px icon gives left = 150 - 36
        // = 114.
        val left = centerX - icon.bounds.right / 2.0f
        val top = centerY - icon.bounds.bottom / 2.0f

        // touchBounds is set before the canvas is scaled, so it keeps full icon size even while
        // the icon draws smaller or overshoots.
        touchBounds.set(
            Rect(
                left.toInt(),
                top.toInt(),
                (left + icon.bounds.width()).toInt(),
                (top + icon.bounds.height()).toInt()
            )
        )

        // Scaling about the center makes the icon grow outward from its middle; the save at the
        // start lets restoreToCount undo both the scale and the translate.
        canvas.scale(scale, scale, centerX, centerY)
        if (showDebugBounds) {
            drawTouchArea(canvas)
        }

        // The icon's bounds start at 0,0, so translating to left and top places it centered.
        canvas.translate(left, top)
        icon.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(this.bounds)

        val centerX = bounds.centerX().toFloat()
        val centerY = bounds.centerY().toFloat()
        val left = centerX - icon.bounds.right / 2.0f
        val top = centerY - icon.bounds.bottom / 2.0f

        touchBounds.set(
            Rect(
                left.toInt(),
                top.toInt(),
                (left + icon.bounds.width()).toInt(),
                (top + icon.bounds.height()).toInt()
            )
        )
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    private fun drawTouchArea(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        paint.color = Color.argb(150, 255, 0, 25)
        canvas.drawRect(touchBounds, paint)
    }

    private fun drawHotspotArea(canvas: Canvas, rect: Rect) {
        paint.style = Paint.Style.FILL
        paint.color = Color.argb(120, 0, 255, 0)
        canvas.drawRect(rect, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dpToPx(context.resources, 1f)
        paint.color = Color.argb(192, 0, 0, 255)
        canvas.drawRect(rect, paint)
    }

    fun playEntranceAnimation() {
        // OvershootInterpolator carries the value past 1.0 before it settles at 1.0, so the icon
        // briefly draws larger than its natural size.
        val animator = ObjectAnimator.ofFloat(0.0f, 1.0f)
        animator.interpolator = OvershootInterpolator()
        animator.addUpdateListener(
            object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(it: ValueAnimator) {
                    scale = it.animatedValue as Float
                    invalidateSelf()
                    container.invalidate(bounds)
                }
            }
        )
        animator.duration = context.resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        animator.start()
    }
}
