/*
 * Callbacks for the splash screen's Facebook interstitial. A loaded ad is marked in adLoaded and
 * shown at once, and its dismissal opens the main screen. A load error clears the adLoading flag
 * and, when AdMob ids remain, tries AdMob instead; otherwise it takes no further step. Impressions
 * record the show time under the same key the boost screen's listener writes.
 */
package app.booster.callback;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import app.saver.PreferenceHelper;
import app.helper.StringBuilderHelper;
import app.util.Logger;
import dordeto.clean.photo.junk.fast.booster.activity.SplashActivity;

public class SplashInterstitialListener implements InterstitialAdListener {
    public final SplashActivity activity;

    public SplashInterstitialListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Logger.logDebug("2023_wp_SplashActivity", "fb Interstitial ad is loaded and ready to be displayed!");
        // adLoaded is set before show(), so SplashAnimatorListener, on seeing it, no longer opens
        // the main screen itself.
        activity.adLoaded = true;
        activity.interstitialAd.show();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Logger.logDebug("2023_wp_SplashActivity", "fb Interstitial ad dismissed.");
        activity.goToMain();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.logError("2023_wp_SplashActivity", StringBuilderHelper
                .newBuilder("fb Interstitial ad failed to load: ")
                .append(adError.getErrorMessage())
                .toString());
        // adLoading is cleared before any fallback, so no load stays marked as running after this
        // failure; the null check covers admobIds not yet being set.
        activity.adLoading.set(false);
        if (activity.admobIds != null && activity.admobIds.size() > 0) {
            activity.loadAdmobAd();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Logger.logDebug("2023_wp_SplashActivity", "Interstitial ad clicked!");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The boost screen's interstitial listener uses the same key, so both share the last time
        // an ad was seen.
        PreferenceHelper.putLong("clean_pref_key_ad_previous_show", System.currentTimeMillis());
        Logger.logDebug("2023_wp_SplashActivity", "fb Interstitial ad impression logged!");
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial ad displayed callback
        Logger.logDebug("2023_wp_SplashActivity", "fb Interstitial ad displayed.");
    }
}
