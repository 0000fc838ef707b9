package com.torritro.folderfan.presenter.brochure.landscape

import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import com.facebook.zoomable.ZoomableController
import org.reactivestreams.Subscriber

/** A tap goes to [taps]; a double tap zooms in twice at that point, or back out when zoomed. */
class ZoomTapListener(
    private val controller: ZoomableController,
    private val taps: Subscriber<Unit>
) : GestureDetector.SimpleOnGestureListener() {

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        taps.onNext(Unit)
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        controller.zoomToPoint(if (controller.scaleFactor > 1f) 1f else 2f, PointF(e.x, e.y))
        return true
    }
}
