/*
 * Refreshes the battery saver list on the UI thread: it shows the selected count, puts the
 * selected and other lists under the first two group titles, notifies the adapter and scrolls
 * toward the end.
 */
package app.booster.callback;

import dordeto.clean.photo.junk.fast.booster.activity.BatterySaverActivity;

public class BatterySaverUpdateTask implements Runnable {

    public final BatterySaverActivity activity;


    public BatterySaverUpdateTask(BatterySaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.selectedNumText.setText("" + activity.selectedApps.size());
        activity.groupData.put(activity.groupTitles[0],
                activity.selectedApps);
        activity.groupData.put(activity.groupTitles[1],
                activity.otherApps);

        activity.appListAdapter.notifyDataSetChanged();
        // The target is the pending app count plus the number of titles minus one; with 8 apps and
        // 2 titles it scrolls to position 9.
        activity.expandList.smoothScrollToPosition(activity.pendingApps.size()
                + activity.groupTitles.length - 1);
    }
}
