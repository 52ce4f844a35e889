/*
 * Item animator for the photo scan list that removes items with no animation. animateRemove
 * reports the removal finished at once and returns false, meaning no later runPendingAnimations
 * call is needed. Other changes keep DefaultItemAnimator behaviour, and the activity argument is
 * unused.
 */
package app.booster.callback;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import dordeto.clean.photo.junk.fast.booster.activity.PhotoScanActivity;

public class PhotoScanItemAnimator extends DefaultItemAnimator {

    public PhotoScanItemAnimator(PhotoScanActivity activity) {
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        dispatchRemoveFinished(holder);
        return false;
    }
}
