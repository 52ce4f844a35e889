/*
 * Sets the permission screen's back layout height to 1.375 times its width, once for each activity
 * instance.
 */
package app.permission.ui;

import androidx.constraintlayout.widget.ConstraintLayout;

import dordeto.clean.photo.junk.fast.booster.notificationclean.act.NotificationPermissionActivity;

public class PermissionLayoutRunnable implements Runnable {
    public final NotificationPermissionActivity activity;

    public PermissionLayoutRunnable(final NotificationPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // isBackLayoutSized makes the resize happen only once. The width is non-zero only after the
        // layout has been measured.
        if (!this.activity.isBackLayoutSized) {
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)this.activity.backLayout.getLayoutParams();
            // For example, a width of 800 px gives a height of 1100 px; the float product is
            // truncated to an int.
            layoutParams.height = (int)(this.activity.backLayout.getWidth() * 1.375f);
            this.activity.backLayout.setLayoutParams(layoutParams);
            this.activity.isBackLayoutSized = true;
        }
    }
}
