// Stand-in for the ZoomableController of Fresco's zoomable sample (source only, no artifact): the
// transform a ZoomableDraweeView draws with, and the touches that change it.
package com.facebook.zoomable;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public interface ZoomableController {

    interface Listener {
        void onTransformChanged(Matrix transform);
    }

    void setListener(Listener listener);

    void setViewBounds(RectF viewBounds);

    float getScaleFactor();

    Matrix getTransform();

    /** Zooms to scale, keeping viewPoint where it is on screen. */
    void zoomToPoint(float scale, PointF viewPoint);

    boolean onTouchEvent(MotionEvent event);
}
