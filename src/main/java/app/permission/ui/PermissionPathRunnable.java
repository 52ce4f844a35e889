/*
 * Sets the point the permission screen's background view opens from, then starts the intro
 * animation. A given point is used as is. A zero sum falls back to the centre of the close button,
 * moved 24 dp down. With fromType 1 the background opens at once and the intro starts immediately;
 * any other value animates the opening and starts the intro when it finishes.
 */
package app.permission.ui;

import app.callback.AnimationFinishListener;
import app.util.DensityUtils;

import dordeto.clean.photo.junk.fast.booster.notificationclean.act.NotificationPermissionActivity;

public class PermissionPathRunnable implements Runnable {
    public final NotificationPermissionActivity activity;
    public final float x;
    public final float y;

    public PermissionPathRunnable(final NotificationPermissionActivity activity, final float x, final float y) {
        this.activity = activity;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        // The fallback applies whenever x + y is 0, e.g. x = 0 and y = 0.
        if (this.x + this.y == 0.0f) {
            this.activity.backgroundView.setPathCoordinate(this.activity.closeButton.getX() + this.activity.closeButton.getWidth() / 2, this.activity.closeButton.getY() + this.activity.closeButton.getHeight() / 2 + DensityUtils.dp2Px(this.activity.getApplicationContext(), 24));
        } else {
            this.activity.backgroundView.setPathCoordinate(this.x, this.y);
        }
        if (this.activity.fromType == 1) {
            this.activity.backgroundView.openViewNoAnimation();
            NotificationPermissionActivity.startIntroAnimation(this.activity);
        } else {
            this.activity.backgroundView.openView(new AnimationFinishListener() {
                @Override
                public void onAnimationFinish() {
                    // The intro is queued on the activity's handler rather than started inside the
                    // finish callback.
                    PermissionPathRunnable.this.activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            NotificationPermissionActivity.startIntroAnimation(PermissionPathRunnable.this.activity);
                        }
                    });
                }
            });
        }
    }
}
