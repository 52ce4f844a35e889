/*
 * When the result screen's animation ends, it asks the activity whether to show the rate dialog,
 * so that check waits for the finished animation; other events keep the adapter's empty defaults.
 */
package app.booster.callback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import dordeto.clean.photo.junk.fast.booster.activity.ResultActivity;

public class ResultAnimatorListener extends AnimatorListenerAdapter {
    public final ResultActivity activity;

    public ResultAnimatorListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.shouldShowRateDialog();
    }
}
