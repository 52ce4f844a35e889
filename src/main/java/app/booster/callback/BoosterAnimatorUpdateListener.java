/*
 * Copies each value of an integer ValueAnimator into the boost screen's valuesText, so the number
 * moves with the animation; a float animator would fail at the int cast.
 */
package app.booster.callback;

import android.animation.ValueAnimator;

import dordeto.clean.photo.junk.fast.booster.activity.BoosterActivity;

public class BoosterAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    public final BoosterActivity activity;

    public BoosterAnimatorUpdateListener(BoosterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // The value is turned into a String first because setText(int) would look the number up as
        // a string resource id.
        activity.valuesText.setText("" + value);
    }
}
