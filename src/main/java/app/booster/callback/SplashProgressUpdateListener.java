/*
 * Feeds each value of an integer ValueAnimator into the splash screen's progressBar, so the bar
 * advances with the animation; an animator with any other value type fails at the int cast.
 */
package app.booster.callback;

import android.animation.ValueAnimator;

import dordeto.clean.photo.junk.fast.booster.activity.SplashActivity;

public class SplashProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SplashActivity activity;

    public SplashProgressUpdateListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        activity.progressBar.setProgress(value);
    }
}
