/*
 * Reads and writes subscription state in one private SharedPreferences file, always through the
 * context held by the shared BillingManager. Getters return the given default while that context
 * is unset; setters write synchronously with commit. BillingManager uses these keys to remember
 * validity, the subscribed product and the throttle time.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 订阅相关的本地存储
 */
public final class BillingPrefs {

    /**
     * Whether a subscription is currently treated as valid.
     */
    public static final String IS_BILLING_SUBSCRIPTION_VALIDITY = "caller_pref_key_is_billing_subscription_validity";
    /**
     * Saved product id; an empty string means none is saved.
     */
    public static final String LOCAL_SUBSCRIBED_SKU = "current_subscribed_sku";
    /**
     * Time in milliseconds of the last successful subscribe, read by the 30 minute query throttle.
     */
    public static final String LAST_QUERY_SUBSCRIPTIONS_TIME = "last_query_subscribed_content_time";
    public static final String IS_AUTO_RENEW_ENABLED = "is_auto_renew_enabled";

    private static final String PRE_ANDROID_BILLING_SUB = "android_billing_pref_file";


    /**
     * Returns def until BillingManager.init has set a context.
     */
    public static boolean getBoolean(String prefKey, boolean def) {
        if (BillingManager.getInstance().getContext() == null) {
            return def;
        }
        return BillingPrefs.getPreferences(BillingManager.getInstance().getContext()).getBoolean(prefKey, def);
    }

    public static long getLong(String prefKey, long def) {
        if (BillingManager.getInstance().getContext() == null) {
            return def;
        } else {
            return BillingPrefs.getPreferences(BillingManager.getInstance().getContext()).getLong(prefKey, def);
        }
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PRE_ANDROID_BILLING_SUB, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static String getString(String prefKey, String def) {
        if (BillingManager.getInstance().getContext() == null) {
            return def;
        } else {
            return BillingPrefs.getPreferences(BillingManager.getInstance().getContext()).getString(prefKey, def);
        }
    }

    /**
     * Unlike the getters, the setters have no null context check, so init must run before any
     * write.
     */
    public static void setBoolean(String prefKey, boolean value) {
        getPreferencesEditor(BillingManager.getInstance().getContext()).putBoolean(prefKey, value).commit();
    }

    public static void setLong(String prefKey, long value) {
        getPreferencesEditor(BillingManager.getInstance().getContext()).putLong(prefKey, value).commit();
    }

    public static void setString(String prefKey, String value) {
        getPreferencesEditor(BillingManager.getInstance().getContext()).putString(prefKey, value).commit();
    }

}
