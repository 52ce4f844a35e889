/*
 * Shows each frame's animated value as text in the booster screen's values label; the cast to int
 * needs the animator to produce Integer values, as an ofInt animator does.
 */
package app.booster.callback;

import android.animation.ValueAnimator;

import dordeto.clean.photo.junk.fast.booster.activity.BoosterActivity;

public class BoosterCounterUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final BoosterActivity activity;


    public BoosterCounterUpdateListener(BoosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();

        activity.valuesText.setText("" + value);
    }
}
