/*
 * Copies the animator's current value into view.offset and invalidates the view so it redraws with
 * it. The animator must produce Float values, as ValueAnimator.ofFloat does, or the cast fails.
 */
package app.sidebar;

import android.animation.ValueAnimator;

import dordeto.clean.photo.junk.fast.booster.view.LoadingProgressBar;

/**
 * Moves the outer dots of a LoadingProgressBar to the animated offset and redraws it.
 */
public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final LoadingProgressBar view;

    public ProgressUpdateListener(LoadingProgressBar view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.offset = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
