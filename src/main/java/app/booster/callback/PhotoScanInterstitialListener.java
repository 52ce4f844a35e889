/*
 * Follows a Facebook interstitial for the photo scan screen. A load error falls back to the next
 * AdMob id from the activity's queue, and an impression stores the current time as the last ad
 * show. Dismissal goes on with a pending back step; the other events are only logged.
 */
package app.booster.callback;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import app.ads.admob.AdManager;
import app.helper.StringBuilderHelper;
import app.saver.PreferenceHelper;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.activity.PhotoScanActivity;

public class PhotoScanInterstitialListener implements InterstitialAdListener {


    public final PhotoScanActivity activity;

    public PhotoScanInterstitialListener(PhotoScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.logError("2023_wp_PhotoScanActivity", StringBuilderHelper.newBuilder("fb Interstitial ad failed to load: ").append(
                adError.getErrorMessage()).toString());
        // The id is removed from the queue and stored as currentAdId before loading; with an empty
        // queue the error ends without any ad.
        if (this.activity.adIdQueue.size() > 0) {
            activity.currentAdId = activity.adIdQueue.removeFirst();
            StringBuilder builder = StringBuilderHelper.newBuilder("fb onerror loadAdmob admob size after removeFirst : ");
            StringBuilderHelper.appendSize(this.activity.adIdQueue, builder, ",  admob_id_to_load: ");
            StringBuilderHelper.appendAndLog(builder, activity.currentAdId, "2023_wp_PhotoScanActivity");
            AdManager.admob_load_in(activity, activity.currentAdId, activity.adLoadListener);
        }
    }


    @Override
    public void onAdLoaded(Ad ad) {
        Logger.logDebug("2023_wp_PhotoScanActivity", "Interstitial ad is loaded and ready to be displayed!");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Logger.logDebug("2023_wp_PhotoScanActivity", "Interstitial ad clicked!");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The time is written when the impression is logged, not when the ad is displayed, in
        // milliseconds since the epoch.
        PreferenceHelper.putLong("clean_pref_key_ad_previous_show", System.currentTimeMillis());
        Logger.logDebug("2023_wp_PhotoScanActivity", "Interstitial ad impression logged!");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Logger.logDebug("2023_wp_PhotoScanActivity", "fb Interstitial ad dismissed.");
        // Only when the activity's backPressed flag is set does dismissal go on to
        // performSuperBackPressed; otherwise the screen stays.
        if (activity.backPressed) {
            PhotoScanActivity.performSuperBackPressed(activity);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Logger.logDebug("2023_wp_PhotoScanActivity", "fb Interstitial ad displayed.");
    }
}
