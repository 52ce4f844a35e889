/*
 * Runs on the UI thread after a usage scan to show the unused apps under the first group name and
 * scroll to the end of the list.
 */
package app.booster.callback;

import dordeto.clean.photo.junk.fast.booster.activity.AppsActivity;

public class AppsListUpdateTask implements Runnable {

    private final AppsActivity activity;

    public AppsListUpdateTask(AppsActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.groupedApps.put(activity.groupNames[0], activity.unusedApps);
        activity.appAdapter.notifyDataSetChanged();
        // The position counts the group names plus the unused apps: with 2 group names and 3 apps
        // it scrolls to index 4.
        activity.listView.smoothScrollToPosition(activity.groupNames.length + activity.unusedApps.size() - 1);
    }
}
