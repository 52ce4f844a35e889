/*
 * Background scan that lists user-installed apps not used within the last month. It clears the
 * activity's app lists and asks UsageStatsManager for stats since one month ago. It skips system
 * and updated system apps and turns each package last used before that cutoff into an AppInfo with
 * its label and a formatted last-use date. If any are found, it snapshots the installed packages,
 * which the install checker later compares against. It then posts the list refresh to the UI
 * thread and sends message 2 to the handler one second later.
 */
package app.booster.callback;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.boost.model.AppInfo;
import app.executor.TaskExecutor;
import app.util.Logger;
import app.util.TimeUtils;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.AppsActivity;

public class AppsUsageScanTask implements Runnable {

    private final AppsActivity activity;

    public AppsUsageScanTask(AppsActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // All three lists are cleared first, so a rescan does not add to the results of an earlier
        // one.
        activity.pendingApps.clear();
        activity.unusedApps.clear();
        activity.installedPackages.clear();

        PackageManager packageManager = activity.getPackageManager();

        String app_name;
        String text_last_used;

        // The cutoff is the current time minus one calendar month, and a package whose last use
        // falls before it counts as unused.
        java.util.Calendar beginCal = java.util.Calendar.getInstance();
        beginCal.add(java.util.Calendar.MONTH, -1);
        long startTime = beginCal.getTimeInMillis();
        long endTime = System.currentTimeMillis();
        List<UsageStats> usageStatsList = activity.usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, startTime
                , endTime);

        Set<String> pendingUsedApps = new HashSet<String>();
        for (UsageStats usageStats : usageStatsList) {
            try {
                String packageName = usageStats.getPackageName();
                // getPackageInfo throws for a package that is no longer installed; the outer catch
                // logs that and moves on to the next entry.
                PackageInfo pkg_info = packageManager.getPackageInfo(usageStats.getPackageName(), 0);
                if ((pkg_info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    continue;
                }
                if ((pkg_info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0) {
                    continue;
                }
                long last_used_time = usageStats.getLastTimeUsed();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    last_used_time = usageStats.getLastTimeVisible();  // The last time this package was in a visible state.
                }
                if (last_used_time < startTime) {
                    Logger.logDebug("2023_wp_AppsActivity", "usageStats before startTime:" + usageStats.getPackageName() + ", lastUsed: " + TimeUtils.getTimeString(last_used_time));
                    pendingUsedApps.add(usageStats.getPackageName());
                    // If the label fails to load, the app is kept with an empty name rather than
                    // dropped.
                    try {
                        ApplicationInfo app_info = pkg_info.applicationInfo;
                        app_name = String.valueOf(app_info.loadLabel(packageManager));
                    } catch (Exception ex) {
                        app_name = "";
                        Logger.logError("initUsage", "app_name exception: " + ex.getMessage());
                    }
                    AppInfo appInfo = new AppInfo();
                    appInfo.packageName = packageName;
                    text_last_used = TimeUtils.getTimeString(last_used_time, "MM/dd/yyyy");
                    // A last-use time of 0 is shown as never used; it formats as this date only
                    // where the zone offset is zero or positive.
                    if (last_used_time == 0 || text_last_used.equals("01/01/1970")) {
                        text_last_used = activity.getString(R.string.txt_never_used);
                    }
                    appInfo.lastUsedTime = text_last_used;
                    appInfo.appName = app_name;
                    activity.unusedApps.add(appInfo);
                }
            } catch (Exception e) {
                Logger.logDebug("2023_wp_AppsActivity", "initUsage exception:" + e.getMessage());
            }
        }

        // The snapshot is taken only when unused apps were found; while it stays empty, the
        // install checker does nothing.
        if (activity.unusedApps.size() > 0) {
            activity.installedPackages.addAll(activity.getPackageManager().getInstalledPackages(0));
        }
        Logger.logDebug("2023_wp_AppsActivity", "mUnusedAppInfos size:" + activity.unusedApps.size());
        Logger.logDebug("2023_wp_AppsActivity", "scanApp mUnusedAppInfos size: " + activity.unusedApps.size());
        TaskExecutor.runOnUiThread(new AppsListUpdateTask(activity));
        Logger.logDebug("2023_wp_AppsActivity", "scanApp end:");
        // The list refresh is posted first, and message 2 follows after 1000 ms.
        activity.handler.sendEmptyMessageDelayed(2, 1000L);
    }
}
