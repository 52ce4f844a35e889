/*
 * Animator listener that, each time the animation repeats, swaps view.colors[0] and view.colors[1]
 * and toggles view.state between 0 and 1, so the two dots trade colours every cycle. The colors
 * array must hold at least two entries.
 */
package app.sidebar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import dordeto.clean.photo.junk.fast.booster.view.LoadingProgressBar;

/**
 * On each repeat the left and right dot colours change places and the state flips.
 */
public class ColorSwapAnimatorListener extends AnimatorListenerAdapter {

    public final LoadingProgressBar view;

    public ColorSwapAnimatorListener(LoadingProgressBar view) {
        this.view = view;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        int color = view.colors[0];
        view.colors[0] = view.colors[1];
        view.colors[1] = color;
        view.state = view.state == 0 ? 1 : 0;
    }
}
