/*
 * Two public fields drive every draw: the center set by setPathCoordinate and the current radius.
 * Set the center before any open call, because the full radius is measured from it. Each animated
 * change runs for 400 ms and changes only the radius, so the circle stays centered where it was
 * placed. closeView shrinks from whatever radius is current, so it also works after
 * openViewNoAnimation or partway through an open.
 */
package lib.clean.booster.junk.cooler.saver.clean.notificationclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.callback.AnimationFinishListener;

import dordeto.clean.photo.junk.fast.booster.R;

/**
 * The permission screen's background, drawn as a circle around a point: openView grows it until
 * it covers the view, closeView shrinks it away, each then calling back.
 */
public class BackgroundView extends View {
    public Paint paint;
    public float pathX;
    public float pathY;
    public float radius;

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.color_status_bar));
    }

    public void setPathCoordinate(float x, float y) {
        pathX = x;
        pathY = y;
    }

    /**
     * Distance from the point to the farthest corner, so the circle covers the whole view.
     */
    public float getFullRadius() {
        // The farther horizontal and vertical edges give the legs of the triangle. On a 1080×1920
        // view with the point at (200, 300), the legs are max(200, 880) = 880 and max(300, 1620) =
        // 1620, and the hypotenuse is about 1843.6.
        return (float) Math.hypot(Math.max(pathX, getWidth() - pathX), Math.max(pathY, getHeight() - pathY));
    }

    public void openViewNoAnimation() {
        radius = getFullRadius();
        invalidate();
    }

    public void openView(AnimationFinishListener listener) {
        animateRadius(0, getFullRadius(), listener);
    }

    public void closeView(AnimationFinishListener listener) {
        // Starting from the live radius avoids a jump if the circle is not fully open.
        animateRadius(radius, 0, listener);
    }

    public void animateRadius(float from, float to, final AnimationFinishListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the value and redraws, and onDraw reads the radius back.
                radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is called with no null check, so callers must pass one.
                listener.onAnimationFinish();
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(pathX, pathY, radius, paint);
    }
}
