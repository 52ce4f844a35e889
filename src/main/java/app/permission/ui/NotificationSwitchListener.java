/*
 * Reacts to the quiet-notifications switch in NotificationSettingActivity. Turning it on colours
 * the switch blue, sends the list-notification broadcast and hides the activity's float view.
 * Turning it off greys the switch, has the activity's helper delete all notifications and shows
 * the float view.
 */
package app.permission.ui;

import android.content.Intent;
import android.view.View;

import base.clean.booster.junk.cooler.saver.tech.view.SwitchButton;

import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.notificationclean.act.NotificationSettingActivity;

public class NotificationSwitchListener implements SwitchButton.OnCheckedChangeListener {
    public final NotificationSettingActivity activity;
    public final SwitchButton button;

    public NotificationSwitchListener(final NotificationSettingActivity activity, final SwitchButton button) {
        this.activity = activity;
        this.button = button;
    }

    public void onCheckedChanged(final SwitchButton switchButton, boolean isChecked) {
        if (isChecked) {
            Logger.logDebug("2023_wp_NotificationSettingActivity", "NotificationSettingActivity----notification_enable");
            this.button.setButtonColor(this.activity.getResources().getColor(R.color.blue));
            this.activity.sendBroadcast(new Intent("com.neat.app.ACTION_LIST_NOTIFICATION"));
            this.activity.floatView.setVisibility(View.GONE);
        } else {
            this.button.setButtonColor(this.activity.getResources().getColor(R.color.color_FFD6D6D6));
            Logger.logDebug("2023_wp_NotificationSettingActivity", "NotificationSettingActivity----notification_disable");
            this.activity.notificationHelper.deleteAllNotification();
            this.activity.floatView.setVisibility(View.VISIBLE);
        }
        // Saved for both states, after the view changes, so the chosen state persists in the
        // activity's MMKV store.
        this.activity.mmkv.encode("quiet_notifications_switch", isChecked);
    }
}
