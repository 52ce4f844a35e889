/*
 * When Mobile Ads initialization finishes for the result screen, this logs it and posts a
 * ResultLoadRunnable to the UI thread; the initialization status is not inspected.
 */
package app.booster.callback;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.executor.TaskExecutor;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.activity.ResultActivity;

public class ResultAdsInitListener implements OnInitializationCompleteListener {

    public final ResultActivity activity;

    public ResultAdsInitListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        Logger.logDebug("2023_wp_ResultActivity", "ResultActivity MobileAds initialize finish. ");
        // The runnable gets this listener rather than the activity and can reach the result screen
        // through its public activity field.
        TaskExecutor.runOnUiThread(new ResultLoadRunnable(this));
    }
}
