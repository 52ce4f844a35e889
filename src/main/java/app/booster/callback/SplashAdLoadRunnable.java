/*
 * Runs on the UI thread after ad setup and picks the splash screen's first ad step from the
 * comma-separated adOrder. A first entry of "facebook" calls loadNextAd. Otherwise a valid
 * subscription skips ads and opens the main screen, and without one an AdMob ad is loaded.
 */
package app.booster.callback;

import app.billing.BillingHelper;
import app.helper.StringBuilderHelper;
import dordeto.clean.photo.junk.fast.booster.activity.SplashActivity;

public final class SplashAdLoadRunnable implements Runnable {
    public final SplashAdInitListener parent;

    public SplashAdLoadRunnable(SplashAdInitListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        //加载ad
        final String[] array_order = parent.activity.adOrder.split(",");
        StringBuilderHelper.appendAndLog(StringBuilderHelper
                .newBuilder("array_order[0]: ")
                .append(array_order[0])
                .append(", str_ad_order: "), parent.activity.adOrder, "2023_wp_SplashActivity");
        // The match is exact and case-sensitive; e.g. "facebook,admob" takes this branch and
        // "admob,facebook" takes the other.
        if (array_order[0].equals("facebook")) {
            SplashActivity.loadNextAd(parent.activity);
        } else {
            if (BillingHelper.isSubscriptionValidity()) {
                parent.activity.goToMain();
            } else {
                parent.activity.loadAdmobAd();
            }
        }
    }
}
