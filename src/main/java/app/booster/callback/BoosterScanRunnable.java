/*
 * Background step of the boost screen that scans for apps set to start automatically and splits
 * them for display. With none found, or boosting not allowed, it waits 2 s and posts message 3
 * carrying true. Otherwise it paces the split with sleeps, hands the list refresh to the UI thread
 * through BoosterUpdateRunnable, and posts message 2 one second later. It sleeps, so it must run
 * off the main thread.
 */
package app.booster.callback;

import android.os.Message;
import android.os.SystemClock;

import app.boost.scanner.AutostartAppScanner;
import app.boost.model.AppInfo;
import app.executor.TaskExecutor;
import app.util.Logger;
import dordeto.clean.photo.junk.fast.booster.activity.BoosterActivity;

public class BoosterScanRunnable implements Runnable {
    public final BoosterActivity activity;

    public BoosterScanRunnable(BoosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String hintStr = "SCANNING_END6";
        // defaultList is cleared first so a repeated scan does not add to old results.
        activity.defaultList.clear();
        //scan
        activity.defaultList.addAll(AutostartAppScanner.willAutostartAppInfos(activity));
        Logger.logDebug("PhoneBoostActivity", "scanApp mAppInfos size: " + activity.defaultList.size());
        // Example: an empty scan, or canBoost() false with 12 apps, both take this branch and
        // never fill the selected or pending lists.
        if (activity.defaultList.size() <= 0 || !activity.canBoost()) {
            SystemClock.sleep(2000);
            Message message = Message.obtain();
            message.what = 3;
            message.obj = true;
            activity.handler.sendMessage(message);
            hintStr = "scanApp GO_RESULT_PAGE";
        } else {
            // total scan delay, spread evenly over the apps
            int window;
            // Example: 25 apps give a 2500 ms window, 100 ms per app; 10 apps give 3000 ms, 300 ms
            // per app. Above 20 apps each sleep is always 100 ms, so the total grows with the
            // list.
            if (activity.defaultList.size() > 20) {
                window = (int) activity.defaultList.size() * 100;
            } else {
                window = 3000;
            }
            for (AppInfo appInfo : activity.defaultList) {
                SystemClock.sleep(window / activity.defaultList.size());
                if (appInfo.autostart) {
                    activity.selectedList.add(appInfo);
                } else {
                    activity.pendingList.add(appInfo);
                }
            }
            // selectedCount is read before the pending apps are appended, so it counts the
            // autostart entries plus anything selectedList already held, while selectedList then
            // lists autostart apps first and the rest after.
            activity.selectedCount = activity.selectedList.size();
            activity.selectedList.addAll(activity.pendingList);
            // Adapter and list view changes must happen on the UI thread, so the refresh is posted
            // rather than run here.
            TaskExecutor.runOnUiThread(new BoosterUpdateRunnable(activity));
            Logger.logDebug("PhoneBoostActivity", "scanApp end:");
            activity.handler.sendEmptyMessageDelayed(2, 1000);
        }
        Logger.logDebug("PhoneBoostActivity", hintStr);
    }
}
