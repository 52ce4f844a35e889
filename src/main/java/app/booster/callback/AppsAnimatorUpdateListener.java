/*
 * Copies each value of an integer ValueAnimator into the apps screen's valuesText, so the shown
 * number counts along with the animation. The cast needs an int animator such as
 * ValueAnimator.ofInt.
 */
package app.booster.callback;

import android.animation.ValueAnimator;

import dordeto.clean.photo.junk.fast.booster.activity.AppsActivity;

public class AppsAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AppsActivity activity;

    public AppsAnimatorUpdateListener(AppsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        activity.valuesText.setText("" + value);
    }
}
