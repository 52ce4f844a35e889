/*
 * Default item animator for the duplicate photos list with removals made instant; its constructor
 * ignores the activity.
 */
package app.booster.callback;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import dordeto.clean.photo.junk.fast.booster.activity.DupPhotosActivity;

public class DupPhotosItemAnimator extends DefaultItemAnimator {

    public DupPhotosItemAnimator(DupPhotosActivity activity){

    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        // 不播放移除动画，直接通知移除完成
        dispatchRemoveFinished(holder);
        // Returning false tells RecyclerView that no remove animation is waiting for
        // runPendingAnimations.
        return false;
    }
}
