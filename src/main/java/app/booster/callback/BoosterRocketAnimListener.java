/*
 * Drives the end of the phone boost animation. When the watched animator ends, it plays the rocket
 * XML animation on the activity's rocket view, then slides that view from 0 to -2000 on
 * translationY over 800 ms. When the slide ends, it posts message 3 with false to the activity
 * handler and saves whether the selection counts as boosting all apps. The other animator
 * callbacks are empty.
 */
package app.booster.callback;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.saver.PreferenceHelper;
import app.util.Logger;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.BoosterActivity;

public class BoosterRocketAnimListener implements Animator.AnimatorListener{

    private final BoosterActivity activity;

    public BoosterRocketAnimListener(BoosterActivity activity){
        this.activity = activity;
    }

    public void onAnimationEnd(Animator paramAnimator) {
        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rocket);
        activity.rocketView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                // The stopped flag is set as soon as the rocket animation ends, before the 800 ms
                // slide begins.
                activity.stopped = true;
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(activity.rocketView, "translationY", new float[]{0.0F, -2000.0F});
                objectAnimator.setDuration(800L);
                objectAnimator.start();
                // The listener is added after start() but still gets the end callback, because the
                // 800 ms slide has not finished by then.
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    public void onAnimationEnd(Animator animation) {
                        Message message = Message.obtain();
                        message.what = 3;
                        message.obj = Boolean.valueOf(false);
                        activity.handler.sendMessage(message);
                        String msg;
                        // Half uses integer division: 7 default items give 3, so 3 or more
                        // selected stores true, and an empty list gives 0, which always stores
                        // true.
                        if (activity.selectedCount >= activity.defaultList.size() / 2) {
                            PreferenceHelper.putBoolean("clean_pref_key_is_boost_all", true);
                            msg = "GO_RESULT_PAGE all: ";
                        } else {
                            PreferenceHelper.putBoolean("clean_pref_key_is_boost_all", false);
                            msg = "GO_RESULT_PAGE not all: ";
                        }
                        Logger.logDebug("PhoneBoostActivity", msg);

                        Logger.logDebug("PhoneBoostActivity", "startAnimation GO_RESULT_PAGE");
                    }

                    @Override
                    public void onAnimationCancel(Animator animationCancel) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animationRepeat) {

                    }
                });
            }

            public void onAnimationRepeat(Animation param1Animation) {}

            public void onAnimationStart(Animation param1Animation) {}
        });
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
