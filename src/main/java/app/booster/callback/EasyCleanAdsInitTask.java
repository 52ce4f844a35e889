/*
 * Starts Mobile Ads initialization for the easy clean screen after calling
 * AdManager.admob_add_test; nothing is loaded here.
 */
package app.booster.callback;

import com.google.android.gms.ads.MobileAds;

import java.util.Objects;

import app.ads.admob.AdManager;

import dordeto.clean.photo.junk.fast.booster.activity.EasyCleanActivity;

public final class EasyCleanAdsInitTask implements Runnable {

    public final EasyCleanActivity activity;

    public EasyCleanAdsInitTask(EasyCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        EasyCleanActivity host = this.activity;
        // requireNonNull fails fast with a NullPointerException if the task was built without an
        // activity.
        Objects.requireNonNull(host);
        AdManager.admob_add_test(host);
        MobileAds.initialize(host, new EasyCleanAdsInitListener(host));
    }
}
