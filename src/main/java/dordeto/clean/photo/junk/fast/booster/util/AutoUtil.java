/*
 * Runs an invisible activity with an empty layout that sends the user to a system settings screen
 * to grant one permission, chosen by the "open" int extra. onCreate stores the extra, marks a
 * check as pending and registers a receiver for closed system dialogs. The first onResume acts
 * once. Type 2 opens overlay-permission settings unless the overlay is already allowed. Type 3
 * opens notification-listener settings unless this app is already listed, and in that case it sets
 * result 2 and finishes. Values other than 1, 2 and 3 finish at once. onActivityResult handles the
 * return from settings and always finishes.
 */
package dordeto.clean.photo.junk.fast.booster.util;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.util.Logger;
import app.util.PermissionUtils;

import app.boost.BoostContext;

import app.booster.callback.IntentUtils;

import dordeto.clean.photo.junk.fast.booster.R;

public class AutoUtil extends AppCompatActivity {
    /**
     * Static, so it is shared across instances; in this code HomeKeyReceiver only ever sets it to
     * false.
     */
    public static boolean homeKeyPressed = false;
    /**
     * Stays -1 when the launching intent has no "open" extra, and onResume then finishes straight
     * away.
     */
    public int openType = -1;
    /**
     * Set only in onCreate, so the request runs on the first resume; resuming again after
     * returning from settings does nothing here.
     */
    public boolean checkPending = false;
    public HomeKeyReceiver homeKeyReceiver = null;

    @Override
    public void onResume() {
        super.onResume();
        if (this.checkPending) {
            // Cleared before acting, so coming back from the settings screen does not open it a
            // second time.
            this.checkPending = false;
            try {
                // "open" extra: 2 asks for the overlay permission, 3 for notification listener access
                if (this.openType != 1) {
                    if (this.openType != 2) {
                        if (this.openType != 3) {
                            finish();
                            return;
                        } else if (!isOpenedNotification()) {
                            Logger.logDebug("BatterySaverActivity_AutoUtil", "AutoUtil-----request_permission_notification");
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            // NO_HISTORY keeps the settings screen off the back stack once the
                            // user leaves it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            // Request code 1027 is matched in onActivityResult, which sets result
                            // 2 before finishing.
                            startActivityForResult(intent, 1027);
                            return;
                        } else {
                            // Access is already granted, so the caller gets the same result 2 it
                            // would get after returning from settings.
                            setResult(2);
                            finish();
                            return;
                        }
                    }
                    requestOverlayPermission();
                    return;
                }
            } catch (Exception unused) {
                // Any failure while choosing or launching the screen closes the invisible
                // activity.
                finish();
                return;
            }
        }
    }

    /**
     * The overlay-permission settings action exists from API level 23.
     */
    @TargetApi(23)
    public final void requestOverlayPermission() {
        // If the overlay is already allowed, the activity just finishes without opening settings.
        if (!PermissionUtils.isFloatAllow(BoostContext.getInstance().getContext())) {
            Logger.logDebug("BatterySaverActivity_AutoUtil", "AutoUtil-----request_permission_overlay");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The "package:" URI opens the settings page for this app rather than the full list.
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Suppresses the transition animation so the switch to settings shows no animation
            // from this empty screen.
            overridePendingTransition(0, 0);
            // onActivityResult does not match 1026, so returning from this screen just finishes
            // with no result set.
            startActivityForResult(intent, 1026);
            return;
        }
        finish();
    }

    /**
     * The secure setting is a colon-separated list of flattened component names. For example,
     * "a.b/a.b.S:c.d/.T" yields the packages a.b and c.d, and the method returns true if any of
     * them equals this app's package. A missing or empty setting gives false, and entries that
     * fail to parse, where unflatten gives null, are skipped.
     */
    public boolean isOpenedNotification() {
        String packageName = getPackageName();
        String listeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(listeners)) {
            for (String flattened : listeners.split(":")) {
                ComponentName component = ComponentName.unflattenFromString(flattened);
                if (component != null && TextUtils.equals(packageName, component.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1027 sets result 2, 1586 logs and opens the main screen through IntentUtils.toMain, and
        // any other code falls straight through; every path ends in finish().
        if (requestCode != 1027) {
            if (requestCode == 1586) {
                Logger.logDebug("BatterySaverActivity_AutoUtil", "AutoUtil onActivityResult  REQUEST_SHOW_ACCESSIBILITY_SETTINGS:");
                IntentUtils.toMain(this);
            }
        } else {
            setResult(2);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        // Missing extra defaults to -1.
        this.openType = getIntent().getIntExtra("open", -1);
        this.checkPending = true;
        try {
            this.homeKeyReceiver = new HomeKeyReceiver();
            // CLOSE_SYSTEM_DIALOGS is the broadcast whose "reason" extra HomeKeyReceiver checks;
            // any failure while registering is silently ignored.
            registerReceiver(this.homeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        } catch (Exception unused) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was created in onCreate.
        if (this.homeKeyReceiver != null) {
            unregisterReceiver(this.homeKeyReceiver);
        }
    }

    // Clears the static flag when the system dialogs close because of the home key
    public class HomeKeyReceiver extends BroadcastReceiver {
        /**
         * Private, so only AutoUtil creates it; as an inner class it is tied to its AutoUtil
         * instance.
         */
        private HomeKeyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Only the "homekey" reason clears the flag; other reasons leave it as it is.
            if (reason != null && "homekey".equals(reason)) {
                AutoUtil.homeKeyPressed = false;
            }
        }
    }
}
