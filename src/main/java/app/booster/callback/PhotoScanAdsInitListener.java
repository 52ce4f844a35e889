/*
 * Receives the Mobile Ads initialization result for the photo scan screen, logs it and posts a
 * PhotoScanAdLoadTask to the UI thread; the status is not inspected, so the load is tried whatever
 * the adapters report.
 */
package app.booster.callback;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.executor.TaskExecutor;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.activity.PhotoScanActivity;

public class PhotoScanAdsInitListener implements OnInitializationCompleteListener {



    public final PhotoScanActivity activity;

    public PhotoScanAdsInitListener(PhotoScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        Logger.logDebug("2023_wp_PhotoScanActivity", "PhotoScanActivity MobileAds initialize finish. ");
        // The task reaches the activity through this listener's public activity field.
        TaskExecutor.runOnUiThread(new PhotoScanAdLoadTask(this));
    }
}
