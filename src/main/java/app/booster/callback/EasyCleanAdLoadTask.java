package app.booster.callback;

import app.ads.admob.AdManager;
import app.helper.StringBuilderHelper;

import dordeto.clean.photo.junk.fast.booster.activity.EasyCleanActivity;

/**
 * The first entry of the comma-separated order picks Facebook or the AdMob id queue.
 */
public final class EasyCleanAdLoadTask implements Runnable {


    public final EasyCleanAdsInitListener host;

    public EasyCleanAdLoadTask(EasyCleanAdsInitListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // split always yields at least one element, so index 0 exists; a null order would throw.
        String[] arrayOrder = this.host.activity.adContentOrder.split(",");
        StringBuilder orderBuilder = StringBuilderHelper.newBuilder("array_order[0]: ");
        StringBuilderHelper.appendAndLog(orderBuilder.append(arrayOrder[0]).append(", str_ad_order: "), this.host.activity.adContentOrder, "2023_wp_EasyCleanActivity");
        if (arrayOrder[0].equals("facebook")) {
            EasyCleanActivity.loadFacebookAd(this.host.activity);
        } else if (this.host.activity.admobIds.size() > 0) {
            EasyCleanActivity activity = this.host.activity;
            // The id is taken from the front and stored on the activity before loading.
            activity.admobIdToLoad = activity.admobIds.removeFirst();
            StringBuilder builder = StringBuilderHelper.newBuilder("init loadAdmob admob size after removeFirst : ");
            StringBuilderHelper.appendSize(this.host.activity.admobIds, builder, ",  admob_id_to_load: ");
            StringBuilderHelper.appendAndLog(builder, this.host.activity.admobIdToLoad, "2023_wp_EasyCleanActivity");
            EasyCleanActivity target = this.host.activity;
            AdManager.admob_load_in(target, target.admobIdToLoad, target.adLoadCallback);
        }

    }
}
