/*
 * Loads, caches and shows interstitial ads for each ad unit id, and skips them while a
 * subscription is valid or until a minimum interval has passed since the last impression.
 * admob_load_in fills the shared cacheMap through its default load callback. That callback also
 * attaches full-screen callbacks, which drop the entry when the ad is dismissed or fails to show,
 * and which store the impression time in preferences. admob_show_interstitial shows a cached ad
 * only when isShow allows it and the entry is younger than 3000000 ms. A show for an id therefore
 * finds nothing until a load for that id has finished.
 */
package app.ads.admob;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.billing.BillingHelper;
import app.saver.PreferenceHelper;
import app.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdManager {
    /**
     * Keyed by ad unit id. Entries are added by the default load callback, and removed on
     * dismissal, on show failure, or when admob_load_in finds them expired.
     */
    public static final Map<String, AdCacheEntry> cacheMap = new ConcurrentHashMap<>();

    static {
        new ConcurrentHashMap<>();
    }

    // Loads an interstitial into the cache; a cached ad younger than 50 minutes is reused.
    public static void admob_load_in(Activity activity, final String adUnitId, InterstitialAdLoadCallback loadCallback) {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        // Subscribers never start a load, so nothing is cached for them and a later show finds no
        // entry.
        if (BillingHelper.isSubscriptionValidity()) {
            return;
        }
        // Only this default callback writes cacheMap and attaches the full-screen callbacks. A
        // callback passed in by the caller gets the ad directly, and nothing is cached here for
        // it.
        if (loadCallback == null) {
            loadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Logger.logDebug("2023_wp_app__ad", "admob_load_interstitial onAdFailedToLoad: " + loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    Logger.logDebug("2023_wp_app__ad", "admob_load_interstitial onAdLoaded");
                    if (interstitialAd != null) {
                        // The stored load time starts the 3000000 ms lifetime that both the load
                        // and the show paths check.
                        AdCacheEntry entry = new AdCacheEntry(interstitialAd, System.currentTimeMillis());
                        cacheMap.put(adUnitId, entry);
                        Logger.logDebug("2023_wp_app__ad", "admob_load_interstitial onAdLoaded and add cache");
                    }
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            Logger.logDebug("2023_wp_app__ad", "Ad was clicked.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Removing the entry once the ad closes makes the next admob_load_in
                            // request a fresh ad instead of returning early on the used one.
                            cacheMap.remove(adUnitId);
                            Logger.logDebug("2023_wp_app__ad", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show also clears the entry, so the next load requests a new
                            // ad.
                            cacheMap.remove(adUnitId);
                            Logger.logDebug("2023_wp_app__ad", "The ad failed to show.");
                        }

                        @Override
                        public void onAdImpression() {
                            Logger.logDebug("2023_wp_app__ad", "Ad recorded an impression.");
                            // This timestamp gates later shows: isShow and isAdInit refuse until
                            // the stored interval (60000 ms by default) has passed since it.
                            PreferenceHelper.putLong("clean_pref_key_ad_previous_show", System.currentTimeMillis());
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Logger.logDebug("2023_wp_app__ad", "The ad was shown.");
                        }
                    });
                }
            };
        }
        Map<String, AdCacheEntry> map = cacheMap;
        // Example: an ad loaded 2400000 ms ago is kept and no request is made. At 3000001 ms old,
        // or with a null ad, the entry is removed and a new request follows.
        if (map.get(adUnitId) != null) {
            InterstitialAd cachedAd = map.get(adUnitId).ad;
            long loadTime = map.get(adUnitId).loadTime;
            if (cachedAd != null && System.currentTimeMillis() - loadTime <= 3000000L) {
                Logger.logDebug("2023_wp_app__ad", "admob_load_in mInterstitialAd is cached and live.");
                return;
            }
            map.remove(adUnitId);
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        // The result arrives later through loadCallback, and until then the cache holds no entry
        // for this id.
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), loadCallback);
    }

    public static void admob_add_test(Activity activity) {    }

    /**
     * Starts the SDK. The completion listener ignores the status, so nothing here waits for
     * initialization to finish.
     */
    public static void admob_init(final Activity activity) {
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    public static boolean admob_show_interstitial(Activity activity, String adUnitId) {
        String message;
        // Returns true only when an ad was handed to show. The entry stays cached until the
        // dismissal or failure callback removes it.
        if (!TextUtils.isEmpty(adUnitId) && isShow()) {
            Map<String, AdCacheEntry> map = cacheMap;
            if (map.get(adUnitId) != null) {
                InterstitialAd interstitialAd = map.get(adUnitId).ad;
                long loadTime = map.get(adUnitId).loadTime;
                // Expired or null entries are only logged here. Removing them is left to the next
                // admob_load_in.
                if (interstitialAd == null || System.currentTimeMillis() - loadTime >= 3000000) {
                    message = "showInterstitial mInterstitialAd from cache is null or time out";
                } else {
                    Logger.logDebug("2023_wp_app__ad", "admob_show_interstitial interstitialAd from cache: " + interstitialAd.getAdUnitId());
                    interstitialAd.show(activity);
                    return true;
                }
            } else {
                message = "showInterstitial admobInCacheMap is null.";
            }
            Logger.logDebug("2023_wp_app__ad", message);
        }
        return false;
    }


    /**
     * True only when the id is non-empty, the interval since the last impression has passed, and
     * no subscription is valid. The interval is checked first, and that is the only case that
     * logs.
     */
    public static boolean isAdInit(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        // Example: last impression at 1000000, now 1045000, default interval 60000. Since 45000 <
        // 60000, the result is false.
        if (System.currentTimeMillis() - PreferenceHelper.getLong("clean_pref_key_ad_previous_show", 0) < PreferenceHelper.getLong("clean_pref_key_ad_show_interval", 60000)) {
            Logger.logDebug("2023_wp_app__ad", "ad not init because not reach interval.");
            return false;
        } else if (BillingHelper.isSubscriptionValidity()) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Unlike isAdInit, this ignores the ad unit id and checks the subscription before the
     * interval. The visit count and first-enter values are only logged.
     */
    public static boolean isShow() {
        Logger.logDebug("2023_wp_app__ad", "admob visit count: " + PreferenceHelper.getLong("clean_perf_key_visit_count", 0));
        int firstEnter = PreferenceHelper.getInt("clean_pref_key_ad_first_enter", 2);
        long interval = PreferenceHelper.getLong("clean_pref_key_ad_show_interval", 60000);
        Logger.logDebug("2023_wp_app__ad", "isShow first_show_enter: " + firstEnter + ", interval: " + interval);
        if (BillingHelper.isSubscriptionValidity()) {
            return false;
        }
        if (System.currentTimeMillis() - PreferenceHelper.getLong("clean_pref_key_ad_previous_show", 0) >= interval) {
            return true;
        }
        Logger.logDebug("2023_wp_app__ad", "admob not show because not reach interval.");
        return false;
    }
}
