/*
 * Listens to the battery saver screen's Facebook ads SDK interstitial. Besides logging, it records
 * each impression time. On dismissal it continues either the back navigation or the move to the
 * result page, chosen by the activity's backPressed flag.
 */
package app.booster.callback;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import app.boost.BoostContext;
import app.saver.PreferenceHelper;
import app.util.Logger;
import app.util.StatusBarUtil;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.BatterySaverActivity;

public class BatterySaverInterstitialListener implements InterstitialAdListener {

    private final BatterySaverActivity activity;

    public BatterySaverInterstitialListener(BatterySaverActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Logger.logDebug("BatterySaverActivity_", "Interstitial ad is loaded and ready to be displayed!");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Logger.logDebug("BatterySaverActivity_", "Interstitial ad clicked!");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.logError("BatterySaverActivity_", "Interstitial ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The timestamp is written on impression, not when the ad is displayed or dismissed.
        PreferenceHelper.putLong("clean_pref_key_ad_previous_show",System.currentTimeMillis());
        Logger.logDebug("BatterySaverActivity_", "Interstitial ad impression logged!");
    }

    // Called when an interstitial ad is dismissed.
    @Override
    public void onInterstitialDismissed(Ad ad) {
        Logger.logDebug("BatterySaverActivity_", "Interstitial ad dismissed.");
        // On the back-press path nothing happens while a scan is running, so the user stays on the
        // screen.
        if(activity.backPressed){
            if (!activity.scanning) {
                // An open permission layout is closed first and the status bar restored; the
                // screen is left only on a later back press.
                if (activity.authorityShown) {
                    activity.authorityShown = false;
                    activity.authorityLayout.setVisibility(View.GONE);
                    StatusBarUtil.setTranslucentStatusBar(activity, R.color.color_status_bar, true);
                } else {
                    // Performs the real back navigation, then, when the screen was opened from a
                    // notification, goes to the main screen through the registered callback if one
                    // is set.
                    BatterySaverActivity.callSuperOnBackPressed(activity);
                    if (activity.isFromNotification()) {
                        BoostContext.BatterySaverCallback batterySaverActivityCallBack = BoostContext.getInstance().getBatterySaverActivityCallBack();
                        if (batterySaverActivityCallBack != null) {
                            batterySaverActivityCallBack.toMain(activity);
                        }
                    }
                }
            }
        } else {
            // Without a back press, the dismissal opens the result page with killedCount.
            activity.toResultPage(activity.killedCount);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Logger.logDebug("BatterySaverActivity_", "Interstitial ad displayed.");
    }
}
