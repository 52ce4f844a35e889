/*
 * While AutoUtil.homeKeyPressed is set, checks every 50 ms whether the notification permission has
 * been granted. Once it has, starts AutoUtil with the extra open = 3.
 */
package app.permission.ui;

import android.content.Intent;
import android.os.SystemClock;

import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.notificationclean.act.NotificationPermissionActivity;
import dordeto.clean.photo.junk.fast.booster.util.AutoUtil;

public class PermissionPollRunnable implements Runnable {
    public final NotificationPermissionActivity activity;

    public PermissionPollRunnable(final NotificationPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // SystemClock.sleep blocks the running thread. The loop ends when the activity is
        // finishing, the flag is cleared or the permission is found.
        while (!this.activity.isFinishing() && AutoUtil.homeKeyPressed) {
            if (this.activity.permissionHelper.isOpenedNotification()) {
                Logger.logDebug("2023_wp_NotificationPermissionActivity", "AutoUtil-----request_permission_notification_success");
                // Clearing the flag first makes this pass the last, so the activity is started
                // only once.
                AutoUtil.homeKeyPressed = false;
                final Intent intent = new Intent(this.activity, AutoUtil.class);
                intent.putExtra("open", 3);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                this.activity.startActivity(intent);
            }
            SystemClock.sleep(50L);
        }
    }
}
