/*
 * Draws its drawable through baseMatrix, which fits it centred into the view, followed by
 * zoomMatrix, which holds the user's pinch and drag. A ScaleGestureDetector and a private touch
 * listener change zoomMatrix and currentZoom. Each change goes through applyMatrix, which shifts
 * the result so no gap opens at an edge. A new drawable or a new view size resets both matrices.
 */
package dordeto.clean.photo.junk.fast.booster.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with pinch zoom (1x to 4x of the fitted size) and drag while zoomed. A touch
 * listener set from outside gets every event after the view has handled it.
 */
public class TouchImageView extends AppCompatImageView {

    public interface TouchImageListener {
        void onMove();
    }

    public static final float MAX_ZOOM = 4.0f;

    public Matrix baseMatrix = new Matrix();
    public Matrix zoomMatrix = new Matrix();
    /**
     * Scale relative to the fitted size, kept within 1 to MAX_ZOOM and equal to the scale held in
     * zoomMatrix.
     */
    public float currentZoom = 1.0f;
    public PointF lastTouch = new PointF();
    public ScaleGestureDetector scaleDetector;
    public TouchImageListener touchImageListener;
    public OnTouchListener outerTouchListener;

    public TouchImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // After clamping, the factor is recomputed so the matrix scales only as far as
                // currentZoom. At 3.5x, a gesture factor of 1.5 would give 5.25, which is clamped
                // to 4, so the applied factor becomes 4 / 3.5, about 1.14.
                float zoom = Math.max(1.0f, Math.min(MAX_ZOOM, currentZoom * factor));
                factor = zoom / currentZoom;
                currentZoom = zoom;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        // Installed through super so the override below cannot replace it; a caller's listener is
        // stored in outerTouchListener instead.
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    lastTouch.set(event.getX(), event.getY());
                } else if (action == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
                    // A drag pans only when zoomed, but lastTouch is updated in either case so a
                    // later pan starts from the current finger position.
                    if (isZoomed()) {
                        zoomMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        applyMatrix();
                    }
                    lastTouch.set(event.getX(), event.getY());
                }
                if (touchImageListener != null) {
                    touchImageListener.onMove();
                }
                if (outerTouchListener != null) {
                    outerTouchListener.onTouch(view, event);
                }
                // Returning true keeps the rest of the gesture coming to this view.
                // touchImageListener fires for every event, downs and ups included, and the outer
                // listener's return value is ignored.
                return true;
            }
        });
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.outerTouchListener = listener;
    }

    public void setOnTouchImageViewListener(TouchImageListener listener) {
        this.touchImageListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * Fits the drawable into the view, centred, and drops any zoom.
     */
    public void resetZoom() {
        if (zoomMatrix == null) {
            // Called from the ImageView constructor, before the fields exist.
            return;
        }
        currentZoom = 1.0f;
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        // Without a drawable of positive intrinsic size and a laid-out view, baseMatrix stays
        // identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed image covering the view where it is larger than the view, centred where not.
     */
    public void applyMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        // Base first, then zoom, so zoom and pan act in view coordinates.
        matrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(bounds);
            float dx = fixTranslation(bounds.left, bounds.right, getWidth());
            float dy = fixTranslation(bounds.top, bounds.bottom, getHeight());
            // The correction also goes into zoomMatrix, so the next gesture starts from the
            // corrected position instead of snapping back.
            zoomMatrix.postTranslate(dx, dy);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }

    /**
     * Returns the shift for one axis: a span no larger than the view is centred, otherwise a gap
     * at either edge is closed. With a 1000 px view, a 600 px span at 100..700 gets (1000 - 600) /
     * 2 - 100 = 100 and lands at 200..800, while a 1500 px span at 50..1550 gets -50.
     */
    public static float fixTranslation(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /**
     * The visible part of the drawable, in fractions (0..1) of its width and height.
     */
    public RectF getZoomedRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return new RectF(0, 0, 1, 1);
        }
        Matrix inverse = new Matrix();
        // The inverse maps the view's rectangle back into drawable pixels, and dividing by the
        // intrinsic size and clamping gives fractions. At 2x zoom centred on an image that exactly
        // fills the view when fitted, the result is 0.25 to 0.75 on each axis.
        getImageMatrix().invert(inverse);
        inverse.mapRect(rect);
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        return new RectF(Math.max(0, rect.left / w), Math.max(0, rect.top / h), Math.min(1, rect.right / w), Math.min(1, rect.bottom / h));
    }

    /**
     * The centre of the visible part, in fractions of the drawable's width and height.
     */
    public PointF getScrollPosition() {
        RectF rect = getZoomedRect();
        return new PointF(rect.centerX(), rect.centerY());
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public boolean isZoomed() {
        return currentZoom != 1.0f;
    }
}
