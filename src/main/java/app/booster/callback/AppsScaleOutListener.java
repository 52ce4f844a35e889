/*
 * Animator callback that passes the end of the unused-apps scale-out to the activity's handler.
 * Start, cancel and repeat are ignored.
 */
package app.booster.callback;

import android.animation.Animator;

import app.util.Logger;
import dordeto.clean.photo.junk.fast.booster.activity.AppsActivity;

/**
 * Ends the unused-apps scan once the scale layer has shrunk away.
 */
public class AppsScaleOutListener implements Animator.AnimatorListener {
    public final AppsActivity activity;

    public AppsScaleOutListener(AppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Message 2 runs onScanEnd.
        activity.handler.obtainMessage(2).sendToTarget();
        Logger.logDebug("2023_wp_AppsActivity", "animateScaleOut end");
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
