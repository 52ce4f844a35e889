/*
 * Reports this image view's measured width and height to one optional listener after every measure
 * pass.
 */
package dordeto.clean.photo.junk.fast.booster.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MyImageView extends AppCompatImageView {
    /**
     * Holds a single listener; setting a new one replaces the old, and null stops the reports.
     */
    public OnMeasureListener measureListener;

    public interface OnMeasureListener {
        void onMeasureSize(int width, int height);
    }

    public MyImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.measureListener != null) {
            // Called after super.onMeasure so the measured values belong to this pass; it can fire
            // several times in one layout.
            this.measureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.measureListener = onMeasureListener;
    }
}
