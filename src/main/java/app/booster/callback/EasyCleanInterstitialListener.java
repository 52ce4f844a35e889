/*
 * Listener for the clean screen's Facebook ads SDK interstitial. On a load error it falls back to
 * the next AdMob unit id in the activity's queue, and on impression it records the time. On
 * dismissal it either finishes the back navigation or opens the result page, depending on the
 * activity's backPressed flag.
 */
package app.booster.callback;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import app.ads.admob.AdManager;
import app.util.Logger;
import app.saver.PreferenceHelper;
import dordeto.clean.photo.junk.fast.booster.activity.EasyCleanActivity;

public class EasyCleanInterstitialListener implements InterstitialAdListener {

    private final EasyCleanActivity activity;

    public EasyCleanInterstitialListener(EasyCleanActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Logger.logDebug("2023_wp_EasyCleanActivity", "fb Interstitial ad is loaded and ready to be displayed!");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Logger.logDebug("2023_wp_EasyCleanActivity", "Interstitial ad clicked!");
    }

    @Override
    public void onError(final Ad ad, final AdError error) {
        Logger.logError("2023_wp_EasyCleanActivity", "fb Interstitial ad failed to load: " + error.getErrorMessage());
        // Each error uses up one id from the front of the queue: with 3 ids queued, the first is
        // loaded and 2 remain, and an empty queue ends the fallback.
        if (activity.admobIds.size() > 0) {
            activity.admobIdToLoad = activity.admobIds.removeFirst();
            String max = String.valueOf(activity.admobIds.size());
            String msg = "onerror loadAdmob admob size after removeFirst : " + max + ",  admob_id_to_load: " + activity.admobIdToLoad;
            Logger.logDebug("2023_wp_EasyCleanActivity", "fb " + msg);
            // The AdMob load reports to the activity's adLoadCallback, not to this listener.
            AdManager.admob_load_in(activity, activity.admobIdToLoad, activity.adLoadCallback);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        PreferenceHelper.putLong("clean_pref_key_ad_previous_show",System.currentTimeMillis());
        Logger.logDebug("2023_wp_EasyCleanActivity", "Interstitial ad impression logged!");
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Logger.logDebug("2023_wp_EasyCleanActivity", "Interstitial ad displayed.");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Logger.logDebug("2023_wp_EasyCleanActivity", "fb Interstitial ad dismissed.");
        if(activity.backPressed){
            EasyCleanActivity.callSuperOnBackPressed(activity);
            if (activity.isFromNotification()) {
                IntentUtils.toMain(activity);
            }
        } else {
            // Opens the result page with 1, the cleaned size and false, sends the package scan
            // broadcast, then finishes the screen so back does not return to it.
            IntentUtils.toResult(activity, 1, activity.cleanedSize, false);
            activity.sendPkgScanBroadcast();
            activity.finish();
        }
    }
}
