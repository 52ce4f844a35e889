/*
 * Makes a view appear while an animation runs and then shrink away. When the watched animation
 * starts, the view is made visible. When it ends, a scale to zero on both axes starts after a 1000
 * ms delay, using a set from StringBuilderHelper.createAnimatorSet(1000L), and the view is hidden
 * once that set finishes.
 */
package app.booster.callback;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import app.helper.StringBuilderHelper;

import dordeto.clean.photo.junk.fast.booster.activity.BoosterActivity;

public class FadeOutAnimatorListener implements Animator.AnimatorListener {

    public final View view;

    /**
     * The activity argument is not kept; only the view is used.
     */
    public FadeOutAnimatorListener(BoosterActivity activity, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);

        AnimatorSet scaleDown = StringBuilderHelper.createAnimatorSet(1000L);
        // scaleX and scaleY play together, so the view shrinks on both axes at once.
        scaleDown.play(scaleX).with(scaleY);
        scaleDown.setStartDelay(1000L);
        scaleDown.start();
        scaleDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the view's space in the layout, so nearby views
                // do not move.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
