/*
 * Picks the next ad to request for the apps screen on the UI thread: the head of the host's AdMob
 * id queue is removed, stored as the current id, logged and loaded with the host's load callback.
 * An empty queue hands over to the Facebook interstitial instead.
 */
package app.booster.callback;

import app.ads.admob.AdManager;
import app.helper.StringBuilderHelper;

import dordeto.clean.photo.junk.fast.booster.activity.AppsActivity;

public final class AppsAdLoadTask implements Runnable {
    public final AppsActivity activity;

    public AppsAdLoadTask(AppsActivity host) {
        this.activity = host;
    }

    @Override
    public final void run() {
        AppsActivity host = this.activity;
        if (host.admob_id_queue.size() > 0) {
            // removeFirst consumes the id, so each run tries a different one until the queue runs
            // out.
            host.currentAdmobId = host.admob_id_queue.removeFirst();
            StringBuilder builder = StringBuilderHelper.newBuilder("loadAdmob admob size after removeFirst : ");
            StringBuilderHelper.appendSize(host.admob_id_queue, builder, ",  admob_id_to_load: ");
            StringBuilderHelper.appendAndLog(builder, host.currentAdmobId, "2023_wp_AppsActivity");
            AdManager.admob_load_in(host, host.currentAdmobId, host.admobLoadCallback);
        } else {
            host.loadFbInterstitial();
        }

    }
}
