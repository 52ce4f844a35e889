/*
 * Picks the first ad network for the result screen from the activity's comma-separated adOrder and
 * starts that load, reaching the activity through its ResultAdsInitListener parent. A first entry
 * of "facebook" loads the Facebook native ad. Anything else takes the next AdMob id from the front
 * of admobIds, stores it in currentAdmobId and loads it, or does nothing when no ids are left.
 */
package app.booster.callback;

import dordeto.clean.photo.junk.fast.booster.activity.ResultActivity;

import app.helper.StringBuilderHelper;

public final class ResultLoadRunnable implements Runnable {
    public final ResultAdsInitListener parent;

    public ResultLoadRunnable(ResultAdsInitListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // Example: "facebook,admob" gives ["facebook", "admob"]; only element 0 is used, and the
        // comparison below is exact and case-sensitive.
        final String[] array_order = parent.activity.adOrder.split(",");
        StringBuilderHelper.appendAndLog(StringBuilderHelper
                .newBuilder("array_order[0]: ")
                .append(array_order[0])
                .append(", str_ad_order: "), parent.activity.adOrder, "2023_wp_ResultActivity");
        if (array_order[0].equals("facebook")) {
            ResultActivity.loadFacebookAd(parent.activity);
        } else {
            if (parent.activity.admobIds.size() > 0) {
                parent.activity.currentAdmobId = parent.activity.admobIds.removeFirst();
                parent.activity.loadAdmobNative(parent.activity.currentAdmobId);
            }
        }
    }
}
