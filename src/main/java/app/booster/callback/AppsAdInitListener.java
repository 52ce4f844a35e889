/*
 * Completion callback handed to Google Mobile Ads initialization for the apps screen. When the SDK
 * reports it is ready, it only writes a debug log line; it loads no ad and changes no activity
 * state.
 */
package app.booster.callback;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.util.Logger;
import dordeto.clean.photo.junk.fast.booster.activity.AppsActivity;

public class AppsAdInitListener implements OnInitializationCompleteListener {
    public AppsAdInitListener(AppsActivity activity) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Logger.logDebug("2023_wp_AppsActivity", "AppsActivity MobileAds initialize finish. ");
    }
}
