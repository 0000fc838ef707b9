package com.torritro.folderfan.common.hotspot

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.torritro.folderfan.common.rx.ViewExtensionsKt.dpToPx
import java.lang.ref.WeakReference

/**
 * A map marker icon: the shop's logo on a white card with a thin border. The logo is held weakly;
 * once it is gone only the card is drawn.
 */
class BitmapIconFactory(resources: Resources, private val bitmap: WeakReference<Bitmap>) : Drawable() {

    private val padding = dpToPx(resources, 4f)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val width = (bitmap.get()?.width ?: 0) + 2 * padding.toInt()
    private val height = (bitmap.get()?.height ?: 0) + 2 * padding.toInt()

    override fun getIntrinsicWidth() = width

    override fun getIntrinsicHeight() = height

    override fun draw(canvas: Canvas) {
        val card = RectF(bounds)
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawRoundRect(card, padding, padding, paint)
        paint.style = Paint.Style.STROKE
        paint.color = Color.GRAY
        canvas.drawRoundRect(card, padding, padding, paint)
        bitmap.get()?.let {
            val inner = Rect(bounds).apply { inset(padding.toInt(), padding.toInt()) }
            canvas.drawBitmap(it, null, inner, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
