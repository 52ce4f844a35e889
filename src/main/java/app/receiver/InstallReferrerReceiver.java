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
                String referrer = URLDecoder.decode(intent.getStringExtra("referrer"), "UTF-8");
                HashMap<String, String> tempMap = new HashMap<>();
                String[] result = referrer.split("&");
                for (String s : result) {
                    String[] caSource = s.split("=");
                    if (caSource.length == 2) {
                        tempMap.put(caSource[0], caSource[1]);
                    }
                }
                // Derive channel and sub channel from the referrer parameters
                String url = "other_ads";
                String _ch = "";
                if (tempMap.containsKey("channel")) {
                    url = tempMap.get("channel");
                    if (tempMap.containsKey("sub_ch")) {
                        _ch = tempMap.get("sub_ch");
                    }
                } else if (tempMap.containsKey("campaignid") || tempMap.containsKey("loc_physical_ms") || tempMap.containsKey("network") || tempMap.containsKey("conv") || tempMap.containsKey("pcampaignid")) {
                    url = "lion_adw";
                    if (tempMap.containsKey("campaignid")) {
                        _ch = tempMap.get("campaignid");
                    } else if (tempMap.containsKey("pcampaignid")) {
                        _ch = tempMap.get("pcampaignid");
                    } else {
                        _ch = "unknown";
                    }


                } else if (tempMap.containsKey("utm_source") && tempMap.containsKey("utm_medium")) {
                    if (tempMap.get("utm_source").equalsIgnoreCase("google-play") && tempMap.get("utm_medium").equalsIgnoreCase("organic")) {
                        url = "gp_new";
                    } else {
                        url = "facebook";
                        _ch = tempMap.get("utm_medium");
                    }
                }
                String subchannel = _ch.replaceAll(" ", "_");
                SharedPreferences sharedPreferences = ApplicationEx.getInstance().getGlobalSettingPreference();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("channel", url);
                editor.putString("sub_ch", subchannel);
                editor.putString("from", url);
                editor.apply();
                SharedPreferences.Editor editor1 = sharedPreferences.edit();
                editor1.putString("referrer", referrer);
                editor1.apply();


            }
            Logger.d("install_ref", "start: ");
        } catch (Exception e) {
            Logger.e("install_ref", "exception: " + e.getMessage());
        }
    }
}
