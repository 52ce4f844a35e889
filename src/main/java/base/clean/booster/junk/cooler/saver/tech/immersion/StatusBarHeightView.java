/*
 * Sizes a LinearLayout from the system status bar height, which the constructor reads once from
 * the platform dimension resource. A mode attribute picks the behaviour. In mode 0, onMeasure
 * forces the measured height to that value. In mode 1, the constructor adds it as top padding and
 * measurement is left to LinearLayout. Any other mode value gets neither treatment.
 */
package base.clean.booster.junk.cooler.saver.tech.immersion;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import base.clean.booster.junk.cooler.saver.tech.Styleable;

import dordeto.clean.photo.junk.fast.booster.R;

public class StatusBarHeightView extends LinearLayout {

    public int mode;
    public int statusBarHeight;
    public StatusBarHeightView(Context context, AttributeSet attrs){
        super(context, attrs);
        Resources resources = getResources();
        // If the platform has no such resource, getIdentifier returns 0 and statusBarHeight stays
        // 0, so mode 0 then measures the view to zero height.
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        if(attrs != null){
            TypedArray typedArray =  getContext().obtainStyledAttributes(attrs, Styleable.StatusBarHeightView);
            // The mode defaults to 0, and without attrs mode also stays 0.
            mode = typedArray.getInt(R.styleable.StatusBarHeightView_statusBarHeightMode, 0);
            typedArray.recycle();
        }
        // mode 1: pad the content below the status bar
        if(mode == 1){
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    // mode 0: the view itself is exactly as tall as the status bar
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(mode == 0){
            setMeasuredDimension(
                    getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
