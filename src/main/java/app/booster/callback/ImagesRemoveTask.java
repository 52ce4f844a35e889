/*
 * Removes the given images through SimilarImageUtils.removeImagelistThread, then sends empty
 * message 2 to the activity's handler, so the handler hears of it only after removal returns.
 */
package app.booster.callback;

import java.util.List;

import app.gallery.similar.SimilarImageUtils;

import dordeto.clean.photo.junk.fast.booster.activity.ImagesActivity;

public class ImagesRemoveTask implements Runnable {

    public final ImagesActivity activity;

    public final List images;

    public ImagesRemoveTask(ImagesActivity activity, List images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public void run() {
        SimilarImageUtils.removeImagelistThread(activity, images);
        activity.handler.sendEmptyMessage(2);
    }
}
