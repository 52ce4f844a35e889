/*
 * Polls on a background thread, every 50 ms, for a permission the user is being asked to grant,
 * and once it is granted starts AutoUtil with the mode in its "open" extra. The loop runs only
 * while AutoUtil.homeKeyPressed is true and the activity is not finishing. SaverManager sets the
 * flag before starting this task, and clearing it here ends the loop.
 */
package app.saver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.hjq.permissions.XXPermissions;

import app.boost.BoostContext;
import app.util.Logger;
import app.util.PermissionUtils;

import dordeto.clean.photo.junk.fast.booster.util.AutoUtil;

public class PermissionPollTask implements Runnable {
    public final int mode;

    public final Activity activity;

    public PermissionPollTask(SaverManager manager, Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Both conditions are checked before each pass, so finishing the activity or clearing the
        // shared flag elsewhere also stops polling.
        while (!this.activity.isFinishing() && AutoUtil.homeKeyPressed) {
            boolean isGo = true;
            // Mode 1 waits for usage access and mode 2 for the overlay permission; any other mode
            // passes at once, because isGo stays true.
            if (this.mode == 1) {
                isGo = XXPermissions.isGranted(BoostContext.getInstance().getContext(),
                        Manifest.permission.PACKAGE_USAGE_STATS);
                if (isGo) {
                    Logger.logDebug("BatterySaverActivity_BoostAndSaverHelper",
                            "AutoUtil-----request_permission_access_success");
                }
            } else if (this.mode == 2) {
                isGo = PermissionUtils.isFloatAllow(BoostContext.getInstance()
                        .getContext());
                if (isGo) {
                    Logger.logDebug("BatterySaverActivity_BoostAndSaverHelper",
                            "AutoUtil-----request_permission_overlay_success");
                }
            }
            if (isGo) {
                // Cleared before starting the activity, so the loop exits on its next check and
                // the activity is launched once.
                AutoUtil.homeKeyPressed = false;
                Intent intent = new Intent(this.activity, AutoUtil.class);
                intent.putExtra("open", this.mode);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                this.activity.startActivity(intent);
            }
            SystemClock.sleep(50L);
        }
    }
}
