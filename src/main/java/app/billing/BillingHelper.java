/*
 * Static entry points over the BillingManager singleton and two preference stores. init sets up
 * the manager and starts an inventory query whose result is posted as a BillingSettings event. The
 * other methods read cached state from preferences: the subscribed plan id, auto-renew, validity,
 * and whether a subscribe prompt should show.
 */
package app.billing;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.saver.PreferenceHelper;
import app.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class BillingHelper {
    public static boolean isEnableBilling(Context context) {
        return BillingManager.getInstance().isSupportSubs();
    }

    /**
     * When the "billing_new" preference is anything but "1" (its default), billing counts as off
     * and this reports valid; with "1" it returns the stored validity flag, false if never set.
     */
    public static boolean isSubscriptionValidity() {
        String string = PreferenceHelper.getString("billing_new", "1");
        boolean z = false;
        if (!(TextUtils.isEmpty(string) || !string.equals("1"))) {
            z = true;
        }
        if (!z) {
            return true;
        }
        return BillingPrefs.getBoolean("caller_pref_key_is_billing_subscription_validity", false);
    }

    public static String getCurrentSubscribedSku() {
        return BillingPrefs.getString("current_subscribed_sku", "");
    }

    public static synchronized void init(Application application) {
        BillingManager.getInstance().init(application, false);
        querySubscribe();
    }

    public static boolean isAutoRenewEnabled() {
        return BillingPrefs.getBoolean("is_auto_renew_enabled", false);
    }

    public static boolean isShow() {
        // 604800000 ms is seven days; the prompt shows only with no valid subscription and at
        // least that long since the stored time, and with no stored time (0) the gap is the whole
        // clock value, so it shows.
        if (isSubscriptionValidity() || System.currentTimeMillis() - PreferenceHelper.getLong("clean_pref_key_last_subscribe_time", 0) < 604800000) {
            return false;
        }
        return true;
    }

    public static void querySubscribe() {
        BillingManager.getInstance().querySkuInventory(new BillingManager.QuerySubscribeListener() {
            @Override
            public void onQuerySubscribe(boolean isValid, boolean flag) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("查询订阅结果 订阅是否有效:");
                stringBuilder.append(isValid);
                Logger.d("2023_wp_BillingHelper", stringBuilder.toString());
                EventBus.getDefault().post(new BillingSettings(isValid));
            }

            @Override
            public void updateSubscribeUI() {
                Logger.d("2023_wp_BillingHelper", "querySubscribe updateSubscribeUI do nothing:");
            }
        });
    }

    /**
     * Unlike querySubscribe, the caller supplies the listener, and this method posts nothing to
     * the event bus.
     */
    public static void querySubscribeInActivity(BillingManager.QuerySubscribeListener querySubscribeListener) {
        BillingManager.getInstance().querySkuInventoryInActivity(querySubscribeListener);
    }
}
