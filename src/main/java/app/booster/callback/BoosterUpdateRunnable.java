/*
 * Runs on the UI thread to publish the scan result: it puts selectedList under the first group
 * name, refreshes the adapter and scrolls the expandable list toward its end. The target adds the
 * scanned app count to the group count and subtracts one; for 5 apps and 1 group that is position
 * 5.
 */
package app.booster.callback;

import dordeto.clean.photo.junk.fast.booster.activity.BoosterActivity;

public class BoosterUpdateRunnable implements Runnable {
    public final BoosterActivity activity;

    public BoosterUpdateRunnable(BoosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.groupMap.put(activity.groupNames[0], activity.selectedList);
        activity.adapter.notifyDataSetChanged();
        activity.expandList.smoothScrollToPosition(activity.defaultList.size() + activity.groupNames.length - 1);
    }
}
