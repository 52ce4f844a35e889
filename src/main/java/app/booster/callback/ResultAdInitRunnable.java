/*
 * Starts Google Mobile Ads for the result screen: it first runs AdManager.admob_add_test on the
 * activity, then initializes the SDK with a ResultAdsInitListener that is told when setup is
 * complete.
 */
package app.booster.callback;

import com.google.android.gms.ads.MobileAds;

import app.ads.admob.AdManager;
import dordeto.clean.photo.junk.fast.booster.activity.ResultActivity;

public final class ResultAdInitRunnable implements Runnable {
    public final ResultActivity activity;

    public ResultAdInitRunnable(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        //允许测试设备调用广告id进行广告测试
        AdManager.admob_add_test(activity);
        MobileAds.initialize(activity, new ResultAdsInitListener(activity));
    }
}
