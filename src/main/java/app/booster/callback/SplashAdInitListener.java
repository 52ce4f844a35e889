/*
 * Google Mobile Ads completion callback for the splash screen. It logs, then hands control to
 * SplashAdLoadRunnable on the UI thread, which chooses and starts the first ad load.
 */
package app.booster.callback;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.util.Logger;
import app.executor.TaskExecutor;
import dordeto.clean.photo.junk.fast.booster.activity.SplashActivity;

public class SplashAdInitListener implements OnInitializationCompleteListener {
    public final SplashActivity activity;

    public SplashAdInitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Logger.logDebug("2023_wp_SplashActivity", "splash MobileAds initialize finish. ");
        TaskExecutor.runOnUiThread(new SplashAdLoadRunnable(this));
    }
}
