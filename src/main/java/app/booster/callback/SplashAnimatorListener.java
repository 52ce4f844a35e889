/*
 * When the splash animation ends, it opens the main screen only if the main screen has not already
 * been launched, no ad has loaded and the screen is not paused. A loaded ad sets adLoaded, so
 * leaving the splash screen then depends on that ad's callbacks.
 */
package app.booster.callback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.util.Logger;
import dordeto.clean.photo.junk.fast.booster.activity.SplashActivity;

public class SplashAnimatorListener extends AnimatorListenerAdapter {
    public final SplashActivity activity;

    public SplashAnimatorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Example: once the Facebook interstitial loads, adLoaded is true and this does nothing;
        // SplashInterstitialListener opens the main screen when that ad is dismissed.
        if (!activity.mainLaunched
                && !activity.adLoaded
                && !activity.paused) {
            activity.goToMain();
            Logger.logDebug("2023_wp_SplashActivity", "toMain showInitializationAnim ");
        }
    }
}
