/*
 * Draws progress as a green filled segment of a circle whose level rises from the bottom, filling
 * the circle when progress reaches max.
 */
package sub.clean.booster.junk.cooler.saver.boostlib.batterysaver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import dordeto.clean.photo.junk.fast.booster.R;

import app.boost.ResourceIds;

public class WaveProgressBar extends View {
    public float progress = 0f;    //进度值

    public float max = 100f;        //最大值

    public WaveProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init attribution
        TypedArray array = getContext().obtainStyledAttributes(attrs, ResourceIds.waveProgressBar);

        array.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.green_middle));
        paint.setStyle(Paint.Style.FILL);

        //设置一个path对象，用来绘制特殊形状(圆和矩形均可)
        Path path = new Path();
        // Only the width sizes the circle, so it sits at the top left and its diameter ignores the
        // view's height.
        RectF oval = new RectF(0, 0, width, width);      //外面矩形
        // The arc is symmetric about the bottom point at 90 degrees, and the filled path closes it
        // with a chord. At 50 of 100 it starts at 180 and sweeps -180, filling the bottom half; at
        // 0 nothing is drawn.
        path.addArc(oval, 90+180f*progress/max, -360f*progress/max);
        canvas.drawPath(path, paint);
    }

    public void setProgress(float progress){
        // Values above max are ignored and the previous progress is kept; negative values are not
        // checked.
        if(progress <= max){
            this.progress = progress;
            invalidate();
        }
    }
}
