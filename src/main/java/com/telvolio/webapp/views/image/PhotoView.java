/*
 * ImageView that, after enable(), zooms its image with two-finger pinches between 1x and 4x around
 * the pinch point and keeps every touch for itself. Until then it behaves as a normal ImageView.
 */
package com.telvolio.webapp.views.image;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片
 */
public class PhotoView extends ImageView {
    private boolean zoomEnabled;
    private float scale = 1f;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps the total zoom, then applies only the step from the old total. At 3.5
                // with a factor of 1.5, the target 5.25 becomes 4, so the matrix is scaled by 4 /
                // 3.5, about 1.14.
                float next = Math.max(1f, Math.min(scale * d.getScaleFactor(), 4f));
                zoomMatrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                // setImageMatrix takes effect only with the MATRIX scale type.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    public void enable() {
        zoomEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            detector.onTouchEvent(event);
            // Every event is consumed while zoom is on, so click listeners no longer fire, and
            // nothing turns zoom off again.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
