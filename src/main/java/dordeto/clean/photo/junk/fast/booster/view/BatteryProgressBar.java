package dordeto.clean.photo.junk.fast.booster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import dordeto.clean.photo.junk.fast.booster.R;

/**
 * Draws a full background bar and a left-aligned fill of width × currentProgress / maxProgress.
 */
public class BatteryProgressBar extends View {
    public float maxProgress = 10000.0f;
    /**
     * Read by nothing; setProgress and getProgress use currentProgress.
     */
    public float progress = 500.0f;
    public float currentProgress = 0.0f;
    public final int backgroundColor;
    public int progressColor;

    public BatteryProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Index 0 is read as the background color and 1 as the progress color, each white when
        // unset.
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.BatteryProgressBar);
        this.backgroundColor = obtainStyledAttributes.getColor(R.styleable.BatteryProgressBar_batteryBackgroundColor, getResources().getColor(R.color.white));
        this.progressColor = obtainStyledAttributes.getColor(R.styleable.BatteryProgressBar_batteryProgressColor, getResources().getColor(R.color.white));
        obtainStyledAttributes.recycle();
    }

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
        float width = getWidth();
        float height = getHeight();
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        Paint paint = new Paint();
        paint.setColor(this.backgroundColor);
        canvas.drawRect(rectF, paint);
        Paint paint2 = new Paint();
        paint2.setColor(this.progressColor);
        // Width 800, currentProgress 2500 and maxProgress 10000 give a 200px fill. Values above
        // the max draw past the edge. A max of 0 gives infinity or NaN in float math, not an
        // exception.
        canvas.drawRect(new RectF(0.0f, 0.0f, (width * this.currentProgress) / this.maxProgress, height), paint2);
    }

    /**
     * Doesn't invalidate, so the new maximum shows on the next redraw.
     */
    public void setMaxProgress(float f) {
        this.maxProgress = f;
    }

    public void setProgress(float f) {
        this.currentProgress = f;
        invalidate();
    }

    public void setProgressColor(int i) {
        this.progressColor = i;
        invalidate();
    }
}
