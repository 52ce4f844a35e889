/*
 * Waits for the Mobile Ads SDK to finish initializing, then posts EasyCleanAdLoadTask to the UI
 * thread with this listener, so ad loading starts only after initialization.
 */
package app.booster.callback;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.util.Logger;
import app.executor.TaskExecutor;
import dordeto.clean.photo.junk.fast.booster.activity.EasyCleanActivity;

public class EasyCleanAdsInitListener implements OnInitializationCompleteListener {

    /**
     * The field is public, so any code holding this listener can reach the clean screen.
     */
    public final EasyCleanActivity activity;

    public EasyCleanAdsInitListener(EasyCleanActivity activity){
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        Logger.logDebug("2023_wp_EasyCleanActivity", "EasyCleanActivity MobileAds initialize finish. ");
        TaskExecutor.runOnUiThread(new EasyCleanAdLoadTask(this));
    }
}
