// Stand-in for DefaultZoomableController of Fresco's zoomable sample (source only, no artifact):
// a scale about a point and, while zoomed, panning by drag within the view.
package com.facebook.zoomable;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public class DefaultZoomableController implements ZoomableController {
    private final Matrix transform = new Matrix();
    private final RectF viewBounds = new RectF();
    private Listener listener;
    private float lastX;
    private float lastY;

    public static DefaultZoomableController newInstance() {
        return new DefaultZoomableController();
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        this.viewBounds.set(viewBounds);
    }

    @Override
    public float getScaleFactor() {
        float[] values = new float[9];
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public Matrix getTransform() {
        return transform;
    }

    @Override
    public void zoomToPoint(float scale, PointF viewPoint) {
        transform.setScale(scale, scale, viewPoint.x, viewPoint.y);
        changed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getScaleFactor() > 1f) {
            transform.postTranslate(event.getX() - lastX, event.getY() - lastY);
            // The page keeps covering the view: no edge of it comes inside the view bounds.
            RectF page = new RectF(viewBounds);
            transform.mapRect(page);
            transform.postTranslate(Math.min(0, viewBounds.left - page.left) + Math.max(0, viewBounds.right - page.right),
                    Math.min(0, viewBounds.top - page.top) + Math.max(0, viewBounds.bottom - page.bottom));
            changed();
        }
        lastX = event.getX();
        lastY = event.getY();
        return getScaleFactor() > 1f;
    }

    private void changed() {
        if (listener != null) {
            listener.onTransformChanged(transform);
        }
    }
}
