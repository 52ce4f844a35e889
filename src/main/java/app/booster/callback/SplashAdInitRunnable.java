/*
 * Starts Google Mobile Ads for the splash screen: it runs AdManager.admob_add_test on the
 * activity, then initializes the SDK with a SplashAdInitListener, which continues to the ad load
 * once setup completes.
 */
package app.booster.callback;

import com.google.android.gms.ads.MobileAds;

import app.ads.admob.AdManager;
import dordeto.clean.photo.junk.fast.booster.activity.SplashActivity;

public final class SplashAdInitRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashAdInitRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        //允许测试设备调用广告id进行广告测试
        AdManager.admob_add_test(activity);
        MobileAds.initialize(activity, new SplashAdInitListener(activity));
    }
}
