package app.booster.callback;

import app.executor.TaskExecutor;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.activity.ResultActivity;

public class ResultAdsInitListener implements e.f.b.c.a.y.c_2 {

    public final ResultActivity activity;

    public ResultAdsInitListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(e.f.b.c.a.y.b_2 status) {
        Logger.logDebug("2023_wp_ResultActivity", "ResultActivity MobileAds initialize finish. ");
        // Loading is handed to the UI thread once MobileAds reports that initialization finished.
        TaskExecutor.runOnUiThread(new ResultLoadRunnable(this));
    }
}
