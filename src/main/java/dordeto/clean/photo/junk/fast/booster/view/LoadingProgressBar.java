/*
 * Draws a three-dot loading indicator. A ValueAnimator built and started in the constructor runs
 * between 0 and travelDistance. It passes this view to ProgressUpdateListener and
 * ColorSwapAnimatorListener. onDraw places colors[0] left of center and colors[1] right of center,
 * each offset pixels away, with colors[2] at the center, all with the same radius. The animator is
 * cancelled when the view is detached and started again when it is attached.
 */
package dordeto.clean.photo.junk.fast.booster.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.sidebar.ProgressUpdateListener;
import app.sidebar.ColorSwapAnimatorListener;

import dordeto.clean.photo.junk.fast.booster.R;

public class LoadingProgressBar extends View {

    public int state = 0;

    public ValueAnimator animator = null;

    /**
     * Resolved from resources during field initialisation; index 0 is the left dot, index 1 the
     * right dot and index 2 the center dot.
     */
    public int[] colors = {getResources().getColor(R.color.color_FFFFB400), getResources().getColor(R.color.color_FFE54646), getResources().getColor(R.color.background)};

    /**
     * Unboxed into the animator's values in the constructor, so changing it later does not change
     * the running animation.
     */
    public Float travelDistance = Float.valueOf(200.0f);

    public Paint paint;

    // Horizontal distance of the outer dots from the center
    public Float offset = Float.valueOf(0.0f);

    /**
     * Shared by all three dots, in pixels.
     */
    public Float radius = Float.valueOf(30.0f);

    public LoadingProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Runs 0 → travelDistance → 0 over one second. It repeats forever, reverses each
        // cycle and starts as soon as the view is built.
        this.animator = ValueAnimator.ofFloat(0.0f, this.travelDistance, 0.0f);
        this.animator.addUpdateListener(new ProgressUpdateListener(this));
        this.animator.addListener(new ColorSwapAnimatorListener(this));
        this.animator.setInterpolator(new LinearInterpolator());
        // Anti-aliasing smooths the circle edges; a single Paint is reused for all three dots,
        // with its color changed before each one.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.setRepeatMode(ValueAnimator.REVERSE);
        this.animator.setDuration(1000);
        // Starts before the view is attached to any window.
        this.animator.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts again what onDetachedFromWindow cancelled, when the view comes back.
        if (!this.animator.isStarted()) {
            this.animator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the infinite repeat for a view that is off screen and makes isStarted
        // false, so onAttachedToWindow can restart it.
        this.animator.cancel();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division; a view 301 px wide gives a centerX of 150.
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        this.paint.setColor(this.colors[0]);
        // With offset 200 and width 600, the dots sit at x = 100, 500 and 300.
        canvas.drawCircle(centerX - this.offset, centerY, this.radius.floatValue(), this.paint);
        this.paint.setColor(this.colors[1]);
        canvas.drawCircle(this.offset + centerX, centerY, this.radius.floatValue(), this.paint);
        this.paint.setColor(this.colors[2]);
        // Drawn last, so the center dot covers the outer two wherever they overlap, which happens
        // while offset is below twice the radius.
        canvas.drawCircle(centerX, centerY, this.radius.floatValue(), this.paint);
    }
}
