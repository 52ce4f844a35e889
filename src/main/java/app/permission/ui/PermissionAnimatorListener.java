/*
 * Listens to the permission screen's intro animation. At start it shows the title layout and
 * measures the vertical gap between the two sample notifications. At end it hides the intro title
 * and queues message 0 on the activity's handler after 500 ms.
 */
package app.permission.ui;

import android.animation.Animator;
import android.view.View;

import dordeto.clean.photo.junk.fast.booster.notificationclean.act.NotificationPermissionActivity;

public class PermissionAnimatorListener implements Animator.AnimatorListener {
    public final NotificationPermissionActivity activity;

    public PermissionAnimatorListener(final NotificationPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        this.activity.introTitleText.setVisibility(View.INVISIBLE);
        this.activity.handler.sendEmptyMessageDelayed(0, 500L);
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        this.activity.titleLayout.setVisibility(View.VISIBLE);
        final float y = this.activity.firstNotification.getY();
        // offset is the second notification's Y minus the first's, e.g. 300 and 120 give 180.
        this.activity.offset = this.activity.secondNotification.getY() - y;
    }
}
