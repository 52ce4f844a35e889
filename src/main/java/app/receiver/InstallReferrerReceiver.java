/*
 * Turns the install referrer broadcast into attribution values saved in the global settings
 * preferences. The referrer extra is URL-decoded and split into key/value pairs, and the first
 * matching rule picks a channel and sub channel. Both, plus the raw decoded referrer, are stored
 * for later reads. Intents with another action or without a referrer extra only reach the log
 * line.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.util.Logger;

import java.net.URLDecoder;
import java.util.HashMap;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {

            } else if (intent.hasExtra("referrer")) {
                // Decoding happens before splitting, so an encoded & or = inside a value also acts
                // as a separator.
                String referrer = URLDecoder.decode(intent.getStringExtra("referrer"), "UTF-8");
                HashMap<String, String> params = new HashMap<>();
                String[] pairs = referrer.split("&");
                for (String pair : pairs) {
                    String[] keyValue = pair.split("=");
                    // Pairs that do not split into exactly two parts are dropped, e.g. "channel="
                    // yields one part and "a=b=c" yields three. A repeated key keeps its last
                    // value.
                    if (keyValue.length == 2) {
                        params.put(keyValue[0], keyValue[1]);
                    }
                }
                // Derive channel and sub channel from the referrer parameters
                String channel = "other_ads";
                String subChannel = "";
                if (params.containsKey("channel")) {
                    channel = params.get("channel");
                    if (params.containsKey("sub_ch")) {
                        subChannel = params.get("sub_ch");
                    }
                } else if (params.containsKey("campaignid") || params.containsKey("loc_physical_ms") || params.containsKey("network") || params.containsKey("conv") || params.containsKey("pcampaignid")) {
                    channel = "lion_adw";
                    if (params.containsKey("campaignid")) {
                        subChannel = params.get("campaignid");
                    } else if (params.containsKey("pcampaignid")) {
                        subChannel = params.get("pcampaignid");
                    } else {
                        subChannel = "unknown";
                    }


                } else if (params.containsKey("utm_source") && params.containsKey("utm_medium")) {
                    // Only google-play with organic, compared ignoring case, maps to gp_new with
                    // an empty sub channel. Any other pair uses utm_medium as the sub channel.
                    // Without both keys, the defaults other_ads and empty remain.
                    if (params.get("utm_source").equalsIgnoreCase("google-play") && params.get("utm_medium").equalsIgnoreCase("organic")) {
                        channel = "gp_new";
                    } else {
                        channel = "facebook";
                        subChannel = params.get("utm_medium");
                    }
                }
                // Spaces become underscores only in the stored sub channel, e.g. "summer sale"
                // becomes summer_sale. The channel is stored unchanged under both channel and
                // from.
                String storedSubChannel = subChannel.replaceAll(" ", "_");
                SharedPreferences sharedPreferences = ApplicationEx.getInstance().getGlobalSettingPreference();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("channel", channel);
                editor.putString("sub_ch", storedSubChannel);
                editor.putString("from", channel);
                editor.apply();
                // The raw referrer is written in a second edit. Both edits use apply, so the
                // writes to disk are asynchronous.
                SharedPreferences.Editor editor1 = sharedPreferences.edit();
                editor1.putString("referrer", referrer);
                editor1.apply();


            }
            // This logs for every intent, including those skipped above.
            Logger.d("install_ref", "start: ");
        } catch (Exception e) {
            Logger.e("install_ref", "exception: " + e.getMessage());
        }
    }
}
