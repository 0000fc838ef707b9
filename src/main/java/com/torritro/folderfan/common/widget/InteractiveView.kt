package com.torritro.folderfan.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.torritro.folderfan.api.models.Hotspot
import com.torritro.folderfan.common.hotspot.HotspotDrawable

/**
 * Draws the hotspots of a page over it, moved with the page's zoom [transform], and reports a tap
 * on one to [onHotspotClick]. While not [isInteractive] the hotspots are neither drawn nor tapped.
 */
class InteractiveView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var drawables: List<HotspotDrawable> = emptyList()
    private var onHotspotClick: (Hotspot) -> Unit = {}

    var transform = Matrix()
        set(value) {
            field = value
            invalidate()
        }

    var isInteractive = true
        set(value) {
            field = value
            invalidate()
        }

    fun setHotspots(hotspots: List<Hotspot>, onClick: (Hotspot) -> Unit) {
        drawables = hotspots.map { HotspotDrawable(context, it, this) }
        onHotspotClick = onClick
        invalidate()
    }

    /** Shows the hotspots anew, each growing in. */
    fun refreshHotspots() {
        drawables.forEach { it.playEntranceAnimation() }
    }

    override fun onDraw(canvas: Canvas) {
        if (!isInteractive) return
        drawables.forEach {
            // A hotspot spans its share of the page width and the full height.
            val bounds = RectF(it.hotspot.x * width, 0f, (it.hotspot.x + it.hotspot.width) * width, height.toFloat())
            transform.mapRect(bounds)
            it.bounds = Rect(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt())
            it.draw(canvas)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val hit = if (isInteractive) drawables.firstOrNull { it.touchBounds.contains(event.x.toInt(), event.y.toInt()) } else null
        if (hit != null && event.action == MotionEvent.ACTION_UP) {
            onHotspotClick(hit.hotspot)
        }
        return hit != null
    }
}
