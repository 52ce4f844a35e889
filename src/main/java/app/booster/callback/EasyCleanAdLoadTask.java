/*
 * Chooses the first ad to load for the easy clean screen: the first name in the activity's
 * comma-separated ad order decides between a Facebook ad and the next AdMob id from the activity's
 * queue.
 */
package app.booster.callback;

import app.ads.admob.AdManager;
import app.helper.StringBuilderHelper;

import dordeto.clean.photo.junk.fast.booster.activity.EasyCleanActivity;

public final class EasyCleanAdLoadTask implements Runnable {


    public final EasyCleanAdsInitListener initListener;

    public EasyCleanAdLoadTask(EasyCleanAdsInitListener initListener) {
        this.initListener = initListener;
    }

    @Override
    public final void run() {
        // With the order "admob,facebook" the first entry is "admob", so the AdMob branch runs; a
        // null order string would throw here.
        String[] arrayOrder = this.initListener.activity.adContentOrder.split(",");
        StringBuilder orderBuilder = StringBuilderHelper.newBuilder("array_order[0]: ");
        StringBuilderHelper.appendAndLog(orderBuilder.append(arrayOrder[0]).append(", str_ad_order: "), this.initListener.activity.adContentOrder, "2023_wp_EasyCleanActivity");
        if (arrayOrder[0].equals("facebook")) {
            EasyCleanActivity.loadFacebookAd(this.initListener.activity);
        } else if (this.initListener.activity.admobIds.size() > 0) {
            EasyCleanActivity activity = this.initListener.activity;
            // The id leaves the queue and is kept in admobIdToLoad, which the load call below
            // reads back.
            activity.admobIdToLoad = activity.admobIds.removeFirst();
            StringBuilder builder = StringBuilderHelper.newBuilder("init loadAdmob admob size after removeFirst : ");
            StringBuilderHelper.appendSize(this.initListener.activity.admobIds, builder, ",  admob_id_to_load: ");
            StringBuilderHelper.appendAndLog(builder, this.initListener.activity.admobIdToLoad, "2023_wp_EasyCleanActivity");
            EasyCleanActivity target = this.initListener.activity;
            AdManager.admob_load_in(target, target.admobIdToLoad, target.adLoadCallback);
        }

    }
}
