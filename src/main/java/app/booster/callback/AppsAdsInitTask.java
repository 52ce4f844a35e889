/*
 * Prepares ads for the apps screen by calling AdManager.admob_add_test and starting Mobile Ads
 * initialization with an AppsAdInitListener.
 */
package app.booster.callback;

import com.google.android.gms.ads.MobileAds;

import java.util.Objects;

import app.ads.admob.AdManager;
import app.executor.TaskExecutor;

import dordeto.clean.photo.junk.fast.booster.activity.AppsActivity;

public final class AppsAdsInitTask implements Runnable {
    public final AppsActivity activity;

    public AppsAdsInitTask(AppsActivity host) {
        this.activity = host;
    }

    @Override
    public final void run() {
        AppsActivity host = this.activity;
        Objects.requireNonNull(host);
        AdManager.admob_add_test(host);
        MobileAds.initialize(host, new AppsAdInitListener(host));
        // The load task is posted right away rather than after initialization ends, so the first
        // ad request does not wait for it.
        TaskExecutor.runOnUiThread(new AppsAdLoadTask(host));
    }
}
