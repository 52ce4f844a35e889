/*
 * Posted to the UI thread by PhotoScanAdsInitListener after Mobile Ads setup, it picks the photo
 * scan screen's first ad. A leading "facebook" in the comma-separated order calls
 * PhotoScanActivity.initFbAd; otherwise the next id is taken from the activity's AdMob queue and
 * loaded with adLoadListener.
 */
package app.booster.callback;

import app.ads.admob.AdManager;
import app.helper.StringBuilderHelper;

import dordeto.clean.photo.junk.fast.booster.activity.PhotoScanActivity;

public final class PhotoScanAdLoadTask implements Runnable {

    public final PhotoScanAdsInitListener listener;

    public PhotoScanAdLoadTask(PhotoScanAdsInitListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        String[] arrayOrder = listener.activity.adOrder.split(",");

        StringBuilderHelper.appendAndLog(StringBuilderHelper.newBuilder("array_order[0]: "),
                arrayOrder[0], "2023_wp_PhotoScanActivity");
        if (arrayOrder[0].equals("facebook")) {
            PhotoScanActivity.initFbAd(listener.activity);
        } else if (listener.activity.adIdQueue.size() > 0) {
            // The removed id is kept in currentAdId, which the load call below passes on.
            listener.activity.currentAdId = listener.activity.adIdQueue.removeFirst();
            StringBuilder builder = StringBuilderHelper.newBuilder("init loadAdmob admob size after removeFirst : ");
            StringBuilderHelper.appendSize(listener.activity.adIdQueue, builder, ",  admob_id_to_load: ");
            StringBuilderHelper.appendAndLog(builder, listener.activity.currentAdId, "2023_wp_PhotoScanActivity");
            AdManager.admob_load_in(listener.activity, listener.activity.currentAdId, listener.activity.adLoadListener);
        }

    }
}
