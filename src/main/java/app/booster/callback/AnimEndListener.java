/*
 * Animator callback that hands the end of the battery saver's scan-view shrink to the activity's
 * UI handler. The other callbacks do nothing.
 */
package app.booster.callback;

import android.animation.Animator;

import app.util.Logger;
import dordeto.clean.photo.junk.fast.booster.activity.BatterySaverActivity;

/**
 * Ends the battery saver scan once the scan view has shrunk away.
 */
public class AnimEndListener implements Animator.AnimatorListener {
    public final BatterySaverActivity activity;

    public AnimEndListener(BatterySaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Message 1 runs scanEnd.
        activity.uiHandler.obtainMessage(1).sendToTarget();
        Logger.logDebug("BatterySaverActivity_", "scaleScanView end");
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
