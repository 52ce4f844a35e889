/*
 * Chains the end of the apps boost animation. When the watched animator ends, it plays the rocket
 * XML animation on the activity's rocket view, then slides that view from 0 to -2000 on
 * translationY over 800 ms. When the slide ends, it posts message 3 with false to the activity
 * handler and saves whether the selection counts as boosting all apps. The start, cancel and
 * repeat callbacks do nothing.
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
import dordeto.clean.photo.junk.fast.booster.activity.AppsActivity;

// 定义了一个名为 AppsRocketAnimListener 的类，实现了 Animator.AnimatorListener 接口
public class AppsRocketAnimListener implements Animator.AnimatorListener {

    private final AppsActivity activity;

    public AppsRocketAnimListener(AppsActivity activity){
        this.activity = activity;
    }

    // 实现 Animator.AnimatorListener 接口中的方法
    @Override
    public void onAnimationStart(Animator paramAnimator) {

    }

    // 当动画结束时调用的方法
    public void onAnimationEnd(Animator paramAnimator) {
        Animation rocketAnimation = AnimationUtils.loadAnimation(activity, R.anim.rocket);
        activity.rocketView.startAnimation(rocketAnimation);
        rocketAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation paramAnonymousAnimation) {

            }

            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                // The stopped flag is set as soon as the rocket animation ends, before the 800 ms
                // slide begins.
                activity.isStopped = true;
                // Moving from 0 to -2000 lifts the rocket well above where it started.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(activity.rocketView, "translationY", 0.0F, -2000.0F);
                objectAnimator.setDuration(800L);
                objectAnimator.start();
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    public void onAnimationEnd(Animator animation) {
                        // Message 3 is posted before the boost-all flag is written.
                        Message message = Message.obtain();
                        message.what = 3;
                        message.obj = Boolean.valueOf(false);
                        activity.handler.sendMessage(message);
                        String msg;
                        // Half uses integer division: with 5 pending apps the bar is 2, so 2 or
                        // more selections store true, and with no pending apps 0 >= 0 also stores
                        // true.
                        if (activity.selectedCount >= activity.pendingApps.size() / 2) {
                            PreferenceHelper.putBoolean("clean_pref_key_is_boost_all", true);
                            msg = "GO_RESULT_PAGE all: ";
                        } else {
                            PreferenceHelper.putBoolean("clean_pref_key_is_boost_all", false);
                            msg = "GO_RESULT_PAGE not all: ";
                        }
                        Logger.logDebug("2023_wp_AppsActivity", msg);
                        Logger.logDebug("2023_wp_AppsActivity", "startAnimation GO_RESULT_PAGE");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {}

        });
    }

    // 动画重复时调用的方法
    public void onAnimationRepeat(Animator paramAnimator) {

    }

    // 动画取消时调用的方法
    public void onAnimationCancel(Animator paramAnimator) {

    }
}
