/*
 * Watches the boost screen's animation and acts only when it ends, by posting message 2 to the
 * activity's handler; start, cancel and repeat events are ignored.
 */
package app.booster.callback;

import android.animation.Animator;

import app.util.Logger;
import dordeto.clean.photo.junk.fast.booster.activity.BoosterActivity;

public class BoosterAnimatorListener implements Animator.AnimatorListener{
    public final BoosterActivity activity;

    public BoosterAnimatorListener(BoosterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // obtainMessage ties the message to this handler, so sendToTarget delivers it there; the
        // scan and kill runnables can post the same message 2.
        activity.handler.obtainMessage(2).sendToTarget();
        Logger.logDebug("PhoneBoostActivity", "SCANNING_END5");
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
