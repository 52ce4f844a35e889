/*
 * Draws a flat horizontal bar. onDraw fills the whole view with the background color, then paints
 * a rectangle in the progress color from the left edge, scaled as width × currentProgress /
 * maxProgress. setProgress and setProgressColor redraw at once. setMaxProgress changes the scale
 * only from the next draw.
 */
package dordeto.clean.photo.junk.fast.booster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import dordeto.clean.photo.junk.fast.booster.R;

public class BatteryProgressBar extends View {
    /**
     * Divisor of the fill fraction. For example, a progress of 2500 out of 10000 on a view 400 px
     * wide fills 100 px.
     */
    public float maxProgress = 10000.0f;
    /**
     * Read by nothing; setProgress and getProgress use currentProgress.
     */
    public float progress = 500.0f;
    public float currentProgress = 0.0f;
    /**
     * Final, so it is fixed from the XML attributes at construction; both colors default to the
     * white resource when the attribute is absent.
     */
    public final int backgroundColor;
    public int progressColor;

    public BatteryProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.BatteryProgressBar);
        this.backgroundColor = typedArray.getColor(R.styleable.BatteryProgressBar_batteryBackgroundColor, getResources().getColor(R.color.white));
        this.progressColor = typedArray.getColor(R.styleable.BatteryProgressBar_batteryProgressColor, getResources().getColor(R.color.white));
        // The TypedArray is recycled once both colors are read; it must not be used after this.
        typedArray.recycle();
    }

    /**
     * Returns the same field as getProgress.
     */
    public float getCurrentProgress() {
        return this.currentProgress;
    }

    public float getMaxProgress() {
        return this.maxProgress;
    }

    public float getProgress() {
        return this.currentProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = (float) getWidth();
        float height = (float) getHeight();
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        Paint paint = new Paint();
        paint.setColor(this.backgroundColor);
        canvas.drawRect(rectF, paint);
        Paint progressPaint = new Paint();
        progressPaint.setColor(this.progressColor);
        // The fill is drawn over the background rectangle, so the background shows only to the
        // right of the filled width.
        canvas.drawRect(new RectF(0.0f, 0.0f, (width * this.currentProgress) / this.maxProgress, height), progressPaint);
    }

    public void setMaxProgress(float maxProgress) {
        // Does not call invalidate, so the bar keeps its old scale until something else triggers a
        // redraw.
        this.maxProgress = maxProgress;
    }

    public void setProgress(float progress) {
        this.currentProgress = progress;
        // invalidate schedules onDraw, so the new width shows on the next frame.
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }
}
