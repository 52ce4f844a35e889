/*
 * Builds device and app JSON payloads for two server actions, app configuration and feedback, and
 * posts them encrypted. requestDataEncrypt encrypts the payload, adds the field names and check
 * value from RequestKeys, and uses type to decide what to do with the decrypted reply. For type 2
 * it passes the reply to parseAndSaveConfig, which stores config values through PreferenceHelper
 * for other code, such as CommonReceiver, to read. Both the network call and getAdvertisingId
 * block, so callers must run them off the main thread.
 */
package app.server;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.util.LocaleUtils;
import app.device.DeviceIdHelper;
import app.saver.PreferenceHelper;
import app.util.CryptoUtils;
import app.util.DensityUtils;
import app.util.Logger;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ServerRequestManager {
    public static JSONObject createRequestServerParamJson() {
        Context context = ApplicationEx.getInstance().getBaseContext();
        JSONObject jsonObject = new JSONObject();
        try {
            // The cid is sent as a string, the same as in the feedback payload.
            jsonObject.put("cid", String.valueOf(CryptoUtils.get_c_pref(ApplicationEx.getInstance().getApplicationContext())));

            String installSource = "";
            // Nested try, so a failed package lookup only affects ver and installer; the remaining
            // fields are still filled.
            try {
                int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                jsonObject.put("ver", versionCode);

                // Records the version code only while the stored value is still the default 0, so
                // the first version seen is kept across upgrades.
                if (PreferenceHelper.getInt("clean_pref_key_app_first_install", 0) == 0) {
                    PreferenceHelper.putInt("clean_pref_key_app_first_install", versionCode);
                }
                // getInstallerPackageName can return null. JSONObject.put with a null value
                // removes the key, so installer is then absent rather than empty.
                installSource = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            } catch (Exception e) {
                Logger.e("2023_wp_ServerRequestManager", "createRequestServerParamJson pkg excption:" + e.getMessage());
            }
            jsonObject.put("installer", installSource);
            // Long English name of the default zone, e.g. "Coordinated Universal Time" for UTC,
            // not an offset or zone id.
            jsonObject.put("timezone", TimeZone.getDefault().getDisplayName(Locale.ENGLISH));
            jsonObject.put("language", LocaleUtils.getLocale(context).getLanguage());
            jsonObject.put("pkg_name", context.getPackageName());
            jsonObject.put("os_ver", DensityUtils.getOSVersion());
            jsonObject.put("os_type", "android");
            jsonObject.put("model_code", DensityUtils.getDeviceModel());

            String channel = "";
            String sub_ch = "";
            jsonObject.put("ch", channel);
            jsonObject.put("sub_ch", sub_ch);
            jsonObject.put("country", LocaleUtils.getLocale(context).getCountry());
            jsonObject.put("mac_addr", "");
            jsonObject.put("guid", DeviceIdHelper.getGUID(ApplicationEx.getInstance().getApplicationContext()));
            // getAdvertisingId blocks. On the main thread the advertising id call throws, and that
            // method catches the error and falls back.
            jsonObject.put("aaid", getAdvertisingId(ApplicationEx.getInstance().getApplicationContext()));
            jsonObject.put("sub_ch", "");
            jsonObject.put("action", "app_config");
            jsonObject.put("online", 1);
            jsonObject.put("installday", 0);
            jsonObject.put("aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            Logger.e("2023_wp_ServerRequestManager", "createRequestServerParamJson data excption:" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Unlike the config payload, this carries no version, installer, device ids or advertising id.
     * Its os_type adds the build codename, e.g. android_REL on a release build.
     */
    public static JSONObject createRequestServerParamJsonForFeedback(String message, String email) {
        Context context = ApplicationEx.getInstance().getBaseContext();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", String.valueOf(CryptoUtils.get_c_pref(ApplicationEx.getInstance().getApplicationContext())));

            // A null message or email removes that key instead of sending null.
            jsonObject.put("feedback_msg", message);
            jsonObject.put("feedback_email", email);

            jsonObject.put("timezone", TimeZone.getDefault().getDisplayName(Locale.ENGLISH));
            jsonObject.put("language", LocaleUtils.getLocale(context).getLanguage());
            jsonObject.put("pkg_name", context.getPackageName());
            jsonObject.put("os_ver", DensityUtils.getOSVersion());
            jsonObject.put("os_type", "android" + "_" + Build.VERSION.CODENAME);
            jsonObject.put("model_code", DensityUtils.getDeviceModel());

            String channel = "";
            String sub_ch = "";

            jsonObject.put("ch", channel);
            jsonObject.put("sub_ch", sub_ch);
            jsonObject.put("country", LocaleUtils.getLocale(context).getCountry());
            jsonObject.put("mac_addr", "");
            jsonObject.put("sub_ch", "");
            jsonObject.put("action", "app_feedback");
        } catch (Exception e) {
            Logger.e("2023_wp_ServerRequestManager", "createRequestServerParamJsonForFeedback data excption:" + e.getMessage());
        }
        return jsonObject;
    }

    public static void requestDataEncrypt(JSONObject data, String url, int type) {
        // A null payload is ignored, with no log and no request.
        if (data == null) {
            return;
        }
        Response response = null;
        try {
            Logger.d("2023_wp_ServerRequestManager", "zzzzz requestDataEncrypt: " + data);
            // Creates a new client on every call, with 10 second connect and read timeouts.
            // execute() below is synchronous, so the calling thread waits up to those limits.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
            String dataReq = CryptoUtils.encryptECB(data.toString(), ApplicationEx.getInstance().getApplicationContext());
            // Two form fields: the longer truncated name holds the encrypted JSON, and the shorter
            // one holds the MD5 check value.
            FormBody requestBody = new FormBody.Builder().add(RequestKeys.getRequestDataKeyECB(), dataReq).add(RequestKeys.getRequestNewKeyECB(), RequestKeys.getRequestNewValueECB()).build();
            Request request = new Request.Builder().url(url).post(requestBody).build();
            response = okHttpClient.newCall(request).execute();
            String resData = null;
            // Only 2xx codes reach parsing; every other code falls through to the failure log.
            if (response.isSuccessful()) {
                resData = response.body().string();
                if (resData == null) {
                    Logger.e("2023_wp_ServerRequestManager", "zzzzz response text is empty. ");
                    return;
                }
                JSONObject jsonObject = new JSONObject(resData);
                // The reply must be JSON with an encrypted string under data, and a missing data
                // key throws JSONException, which is caught below. Types 1 and 2 record their own
                // refresh time stamps, type 3 only logs, and any other type ignores the reply.
                switch (type) {
                    case 1:
                        String strData = jsonObject.getString("data");
                        resData = CryptoUtils.decryptECB(strData, ApplicationEx.getInstance().getApplicationContext());
                        Logger.d("2023_wp_ServerRequestManager", "zzzzz response bh is success: " + resData);
                        PreferenceHelper.putLong("update_server_bh_time", System.currentTimeMillis());
                        return;
                    case 2:
                        System.out.println("zzzzz res data: " + jsonObject.getString("data"));
                        resData = CryptoUtils.decryptECB(jsonObject.getString("data"), ApplicationEx.getInstance().getApplicationContext());
                        System.out.println("zzzzz res de data: " + resData);
                        // The time stamp below is written even when the decrypted text is not
                        // valid config, because parseAndSaveConfig catches its own errors.
                        parseAndSaveConfig(resData);
                        PreferenceHelper.putLong("update_server_param_time", System.currentTimeMillis());
                        return;
                    case 3:
                        resData = CryptoUtils.decryptECB(jsonObject.getString("data"), ApplicationEx.getInstance().getApplicationContext());
                        Logger.d("2023_wp_ServerRequestManager", "response feedback data: " + resData);
                        return;
                    default:
                        return;
                }
            }
            Logger.e("2023_wp_ServerRequestManager", "zzzzz response fail: " + response);
        } catch (Exception e) {
            Logger.e("2023_wp_ServerRequestManager", "zzzzz requestDataEncrypt error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    public static String getAdvertisingId(Context context) {
        String aaidValue = null;
        try {
            // Catching Throwable also covers Errors, not only exceptions, so any failure leaves
            // the id null and leads to the fallback below.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                aaidValue = adInfo.getId();
                Logger.d("zzzzz", "google AdvertisingIdClient aaid/oaid: " + aaidValue);


            }
        } catch (Throwable e) {
            Logger.e("2023_wp_ServerRequestManager", "getAdvertisingId excption:" + e.getMessage());
        }
        // Fall back to the OAID when no advertising id is available
        if (TextUtils.isEmpty(aaidValue)) {
            aaidValue = DeviceIdHelper.getOAID(ApplicationEx.getInstance().getApplicationContext());
            Logger.d("zzzzz", "zzzzz_424 aaid/oaid: " + aaidValue);
        }
        return aaidValue;
    }

    /**
     * Each config entry is a JSON string whose own content field holds the value, e.g.
     * "ad_show_interval":"{\"content\":\"30000\"}" stores 30000. An empty response stores nothing.
     * Parsing stops at the first bad entry, such as non-numeric content, so entries already parsed
     * stay saved while that entry and later ones keep their previous values.
     */
    public static void parseAndSaveConfig(String response) {
        if (!TextUtils.isEmpty(response)) {
            Logger.d("2023_wp_ServerRequestManager", "zzzzz res data: " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optString returns an empty string for a missing key, which selects the default.
                // A nested object value comes back as its JSON text, so either form parses.
                String adFirstEnter = jsonObject.optString("ad_show_first_enter");
                if (!TextUtils.isEmpty(adFirstEnter)) {
                    PreferenceHelper.putInt("clean_pref_key_ad_first_enter", Integer.valueOf(new JSONObject(adFirstEnter).getString("content")).intValue());
                } else {
                    PreferenceHelper.putInt("clean_pref_key_ad_first_enter", 2);
                }

                String adShowInterval = jsonObject.optString("ad_show_interval");
                if (!TextUtils.isEmpty(adShowInterval)) {
                    PreferenceHelper.putLong("clean_pref_key_ad_show_interval", Long.valueOf(new JSONObject(adShowInterval).getString("content")).longValue());
                } else {
                    // The default interval is 60000 ms, one minute.
                    PreferenceHelper.putLong("clean_pref_key_ad_show_interval", 60000L);
                }
                String notifyShowCount = jsonObject.optString("notify_show_count");
                if (!TextUtils.isEmpty(notifyShowCount)) {
                    String notifyEnable = new JSONObject(notifyShowCount).getString("content");
                    Logger.d("2023_wp_ServerRequestManager", "zzzzz res data notify_show_count: " + notifyEnable);


                    // Parsed as an int, so content must be numeric. A missing entry defaults to 1.
                    PreferenceHelper.putInt("clean_pref_key_is_notify_enable", Integer.valueOf(notifyEnable).intValue());

                } else {
                    PreferenceHelper.putInt("clean_pref_key_is_notify_enable", 1);
                }

                String strParam = jsonObject.optString("param_json");
                if (!TextUtils.isEmpty(strParam)) {
                    String paramJson = new JSONObject(strParam).getString("content");
                    Logger.d("2023_wp_ServerRequestManager", "zzzzz res data param_json: " + paramJson);
                    strParam = paramJson;
                } else {
                    strParam = "";
                }
                // Written on every parse, so a reply without param_json replaces any earlier value
                // with an empty string.
                PreferenceHelper.putString("clean_pref_key_app_prarm_json", strParam);

                String strBilling = jsonObject.optString("billing_enable");
                if (!TextUtils.isEmpty(strBilling)) {
                    String billing_enable = new JSONObject(strBilling).getString("content");
                    Logger.d("2023_wp_ServerRequestManager", "zzzzz res data billing_enable: " + billing_enable);
                    strBilling = billing_enable;
                } else {
                    strBilling = "1";
                }
                // Billing defaults to "1", while gdpr_enable and is_show_to_gp default to "0". All
                // three are stored as strings without being parsed.
                PreferenceHelper.putString("billing_new", strBilling);


                //gdpr enable
                String gdprEnableJson = jsonObject.optString("gdpr_enable");
                if (!TextUtils.isEmpty(gdprEnableJson)) {
                    String gdprEnable = new JSONObject(gdprEnableJson).getString("content");
                    Logger.d("2023_wp_ServerRequestManager", "zzzzz res data gdpr_enable: " + gdprEnable);
                    PreferenceHelper.putString("gdpr_enable", gdprEnable);

                } else {
                    PreferenceHelper.putString("gdpr_enable", "0");
                }

                String showToGpJson = jsonObject.optString("is_show_to_gp");
                if (!TextUtils.isEmpty(showToGpJson)) {
                    String isShowToGP = new JSONObject(showToGpJson).getString("content");
                    Logger.d("2023_wp_ServerRequestManager", "zzzzz res data is_show_to_gp: " + isShowToGP);
                    PreferenceHelper.putString("is_show_to_gp", isShowToGP);

                } else {
                    PreferenceHelper.putString("is_show_to_gp", "0");
                }
            } catch (Exception e) {
                Logger.e("2023_wp_ServerRequestManager", "zzzzz res error: " + e.getMessage());
            }
        }
    }
}
