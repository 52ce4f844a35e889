/*
 * Reads and writes app settings in one private SharedPreferences file, using the application
 * instance as context. It also extracts values from a JSON string stored under the key
 * clean_pref_key_app_prarm_json. Each put commits synchronously, so the value has been written
 * when the call returns.
 */
package app.saver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.billing.BillingHelper;
import app.helper.StringBuilderHelper;
import app.util.Logger;

import java.util.Set;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;

import org.json.JSONObject;

/**
 * SharePreference工具类
 */
public final class PreferenceHelper {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("cleanup_box_pref_file", Context.MODE_PRIVATE);
    }

    @SuppressLint("ApplySharedPref")
    public static void putString(String key, String value) {
        // commit blocks the calling thread until the write finishes, and its success flag is
        // ignored.
        getPreferencesEditor(ApplicationEx.getInstance()).putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        // getString and getLong fall back to the default when the application instance is not yet
        // set; the other getters have no such check.
        if (null == ApplicationEx.getInstance()) {
            return defValue;
        }
        return getPreferences(ApplicationEx.getInstance()).getString(key, defValue);
    }

    @SuppressLint("ApplySharedPref")
    public static void putInt(String key, int value) {
        getPreferencesEditor(ApplicationEx.getInstance()).putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences(ApplicationEx.getInstance()).getInt(key, defValue);
    }

    @SuppressLint("ApplySharedPref")
    public static void putLong(String key, long value) {
        getPreferencesEditor(ApplicationEx.getInstance()).putLong(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        if (null == ApplicationEx.getInstance()) {
            return defValue;
        }
        return getPreferences(ApplicationEx.getInstance()).getLong(key, defValue);
    }

    @SuppressLint("ApplySharedPref")
    public static void putBoolean(String key, boolean value) {
        getPreferencesEditor(ApplicationEx.getInstance()).putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences(ApplicationEx.getInstance()).getBoolean(key, defValue);
    }

    @SuppressLint("ApplySharedPref")
    public static void putStringSet(String key, Set<String> set) {
        getPreferencesEditor(ApplicationEx.getInstance()).putStringSet(key, set).commit();
    }

    public static Set<String> getStringSet(String key) {
        // Returns null, not an empty set, when the key is absent.
        return getPreferences(ApplicationEx.getInstance()).getStringSet(key, null);
    }

    /**
     * Each call opens a new editor, so every put writes and commits its own single change.
     */
    public static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static String get_param_ad_id(String param_name, String ad_value_name) {
        // An active subscription returns an empty id before the stored JSON is read.
        if (BillingHelper.isSubscriptionValidity()) {
            return "";
        }
        String ad_id = "";
        String all_ad_json = getString("clean_pref_key_app_prarm_json", "");
        if (!TextUtils.isEmpty(all_ad_json)) {
            try {
                JSONObject json = new JSONObject(all_ad_json);
                // Expects a nested object: with stored {"a":{"b":"x"}}, get_param_ad_id("a","b")
                // returns "x", while a missing inner key gives "" from optString.
                JSONObject param_value = json.optJSONObject(param_name);
                if (param_value != null) {
                    ad_id = param_value.optString(ad_value_name);
                    Logger.logDebug("2023_wp_PreferenceHelper", "zzzzz " + "get_param_ad_id: " + ad_id);
                }
            } catch (Exception e) {
                StringBuilderHelper.logException(e, StringBuilderHelper.newBuilder("zzzzz get_param_ad_id error: "),
                        "2023_wp_PreferenceHelper");
            }
        }
        return ad_id;
    }

    public static String get_param_from_json(String param_name, String param_default_value) {
        // The default is returned when nothing is stored, when parsing fails, or when the default
        // itself is empty.
        String final_param_value = param_default_value;
        String all_ad_json = getString("clean_pref_key_app_prarm_json", "");
        if (!TextUtils.isEmpty(all_ad_json)) {
            try {
                JSONObject json = new JSONObject(all_ad_json);
                if (!TextUtils.isEmpty(param_default_value)) {
                    // optString yields "" for an absent key, so with default "5" and no such key
                    // the result is "", not "5".
                    final_param_value = json.optString(param_name);
                    Logger.logDebug("2023_wp_PreferenceHelper", "zzzzz " + "key_name: " + param_name
                            + ", value: " + final_param_value);
                }
            } catch (Exception e) {
                StringBuilderHelper.logException(e,
                        StringBuilderHelper.newBuilder("zzzzz get_param_from_json error: "),
                        "2023_wp_PreferenceHelper");
            }
        }
        return final_param_value;
    }
}
