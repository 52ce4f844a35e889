/*
 * Starts closing the next app: when the kill queue has entries, its first one is shown in the
 * closing adapter and force-stopped, then the watchdog is marked running and posted to the worker
 * handler.
 */
package app.booster.callback;

import app.boost.model.AppInfo;

import dordeto.clean.photo.junk.fast.booster.activity.BatterySaverActivity;

public class BatterySaverNextAppTask implements Runnable {

    public final BatterySaverActivity activity;


    public BatterySaverNextAppTask(BatterySaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.killQueue != null && activity.killQueue.size() > 0) {
            // get(0) only reads the head; this task does not remove it.
            AppInfo appInfo = activity.killQueue.get(0);
            activity.closingAdapter.setCurrentClosingApp(appInfo);
            activity.forceStopApp(appInfo);
            activity.watchdog.running = true;
            activity.workerHandler.post(activity.watchdog);
        }
    }
}
