package app.booster.callback;

import app.executor.TaskExecutor;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.activity.PhotoScanActivity;

public class PhotoScanAdsInitListener implements e.f.b.c.a.y.c_2 {



    public final PhotoScanActivity activity;

    public PhotoScanAdsInitListener(PhotoScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(e.f.b.c.a.y.b_2 status) {
        Logger.logDebug("2023_wp_PhotoScanActivity", "PhotoScanActivity MobileAds initialize finish. ");
        // Loading is posted to the UI thread, where the order is read and the first ad is
        // requested.
        TaskExecutor.runOnUiThread(new PhotoScanAdLoadTask(this));
    }
}
