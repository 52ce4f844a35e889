/*
 * Wires the main activity's drawer menu items to their screens. The constructor binds this
 * listener to every id in ITEM_IDS, so the activity's views must already exist, and enable can
 * bind them again later. A tap logs the item's resource name, runs the optional callback and then
 * starts the bin, notification clean, billing, browser or about screen.
 */
package app.sidebar;

import android.content.Intent;
import android.view.View;

import app.booster.callback.IntentUtils;
import app.notification.NotificationHelper;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.AboutActivity;
import dordeto.clean.photo.junk.fast.booster.activity.BrowserActivity;
import dordeto.clean.photo.junk.fast.booster.activity.FileRecycleActivity;
import dordeto.clean.photo.junk.fast.booster.activity.MainActivity;

/**
 * The drawer's menu (layout_sideslip): a tap closes the drawer through the callback and opens the
 * item's screen.
 */
public class SideslipController implements View.OnClickListener {
    /**
     * Every id here must be present in the activity's layout, since enable calls
     * setOnClickListener on each found view without a null check.
     */
    public static final int[] ITEM_IDS = {R.id.sideslip_recycle, R.id.sideslip_notification,
            R.id.sideslip_subscription, R.id.sideslip_privacy, R.id.sideslip_about};

    public interface MenuClickListener {
        void menuClick();
    }

    public final MainActivity activity;
    public MenuClickListener callBack;

    public SideslipController(MainActivity activity) {
        this.activity = activity;
        enable();
    }

    public void setCallBack(MenuClickListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Makes the drawer's items answer taps (again on every drawer slide).
     */
    public void enable() {
        for (int id : ITEM_IDS) {
            activity.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Logger.logDebug("2023_wp_SideslipController", "SideslipController--click--" + activity.getResources().getResourceEntryName(view.getId()));
        // The callback may be unset; when set it runs before the new screen is started.
        if (callBack != null) {
            callBack.menuClick();
        }
        switch (view.getId()) {
            case R.id.sideslip_recycle:
                activity.startActivity(new Intent(activity, FileRecycleActivity.class));
                break;
            case R.id.sideslip_notification:
                NotificationHelper.getInstance(activity.getApplicationContext()).openNotificationClean(activity, view);
                break;
            case R.id.sideslip_subscription:
                IntentUtils.toBillingActivity(activity, "TO_BILLING_COME_FROM_SIDESLIP");
                break;
            case R.id.sideslip_privacy:
                activity.startActivity(new Intent(activity, BrowserActivity.class));
                break;
            case R.id.sideslip_about:
                activity.startActivity(new Intent(activity, AboutActivity.class));
                break;
            // Ids outside ITEM_IDS do nothing beyond the log and the callback.
            default:
                break;
        }
    }
}
