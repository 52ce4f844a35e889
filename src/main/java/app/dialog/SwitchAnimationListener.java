/*
 * Turns on the dialog's switch once its hand animation finishes; showSwitch must already be bound
 * by the dialog's onCreate by then.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class SwitchAnimationListener extends AnimatorListenerAdapter {
    public final NotificationPermissionDialog dialog;

    public SwitchAnimationListener(NotificationPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        dialog.showSwitch.setChecked(true);
    }
}
