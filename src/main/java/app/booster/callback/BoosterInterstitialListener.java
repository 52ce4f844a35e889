/*
 * Facebook interstitial callbacks for the boost screen. Most events only log; an impression stores
 * the show time in preferences, and a dismissal decides where the user goes next. That choice
 * reads the activity's backPressed flag: when set, the activity completes its back handling and,
 * if it was opened from a notification, the registered boost callback sends it to the main screen;
 * when clear, the result screen opens. Load errors are only logged, so nothing here moves the user
 * on when the ad fails.
 */
package app.booster.callback;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import app.boost.BoostContext;
import app.saver.PreferenceHelper;
import app.helper.StringBuilderHelper;
import app.util.Logger;
import dordeto.clean.photo.junk.fast.booster.activity.BoosterActivity;

//callback
public class BoosterInterstitialListener implements InterstitialAdListener {
    public final BoosterActivity activity;

    public BoosterInterstitialListener(BoosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Logger.logDebug("PhoneBoostActivity", "Interstitial ad is loaded and ready to be displayed!");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Logger.logDebug("PhoneBoostActivity", "Interstitial ad clicked!");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Records when an ad was last seen; the splash interstitial listener writes the same key,
        // so both screens share one last-shown time.
        PreferenceHelper.putLong("clean_pref_key_ad_previous_show", System.currentTimeMillis());
        Logger.logDebug("PhoneBoostActivity", "Interstitial ad impression logged!");
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Logger.logDebug("PhoneBoostActivity", "Interstitial ad displayed.");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Logger.logDebug("PhoneBoostActivity", "Interstitial ad dismissed.");
        // With backPressed set, dismissal finishes the back navigation through
        // callSuperBackPressed; with it clear, the flow continues to the result page via
        // goResultActivity(false).
        if (activity.backPressed) {
            BoosterActivity.callSuperBackPressed(activity);

            if (activity.isFromNotification()) {
                BoostContext.PhoneBoostCallback callback = BoostContext.getInstance().getPhoneBoostActivityCallBack();
                // The callback comes from the BoostContext singleton and may be unset; with no
                // callback, the back navigation alone applies.
                if (callback != null) {
                    callback.toMain(activity);
                }
            }
        } else {
            activity.goResultActivity(false);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.logError("PhoneBoostActivity", StringBuilderHelper
                .newBuilder("Interstitial ad failed to load: ")
                .append(adError.getErrorMessage())
                .toString());
    }
}
