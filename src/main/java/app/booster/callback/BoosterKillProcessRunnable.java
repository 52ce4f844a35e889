/*
 * Collects the packages running in app processes and services and, when the activity allows
 * boosting, asks the system to kill each one's background processes. It first stamps the boost
 * time in MMKV, then fills the activity's iconNames from running app processes and then from
 * running services. It skips whitelisted, colon-named, unknown and unlabelled entries and any
 * already listed. An exception ends the scan early but still falls through to the timing check,
 * which posts handler message 2 only when the work took over four seconds.
 */
package app.booster.callback;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.boost.AppUtils;
import app.helper.StringBuilderHelper;
import app.util.Logger;
import dordeto.clean.photo.junk.fast.booster.activity.BoosterActivity;

public class BoosterKillProcessRunnable implements Runnable {
    public final BoosterActivity activity;

    public BoosterKillProcessRunnable(BoosterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        String hintStr = "";
        long currentTimeMillis = System.currentTimeMillis();
        // The time is saved before any scanning, so even a scan that throws still counts as a
        // boost at this moment.
        MMKV.defaultMMKV().encode("_last_phone_boost_time", currentTimeMillis);

        try {
            // iconNames is created on first use and cleared on every run, so afterwards it holds
            // only this pass's packages.
            if (activity.iconNames == null) {
                activity.iconNames = new ArrayList<>();
            }
            activity.iconNames.clear();
            // The ignore set is extended with the activity's no-show list, so both skip rules
            // below check this single set.
            Set<String> whiteList = AppUtils.getBoostIgnoreWhiteList(activity);
            whiteList.addAll(BoosterActivity.getNoShowList(activity));
            List<ActivityManager.RunningAppProcessInfo> appProcessInfo = activity.activityManager.getRunningAppProcesses();
            PackageManager packageManager = activity.getPackageManager();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfo) {
                String processName = appProcess.processName.toString();

                // A name with a colon marks a secondary process and is not a package name, so the
                // package lookup below would fail for it.
                if (processName == null || processName.length() == 0 || processName.contains(":")) {
                    continue;
                }

                if (whiteList.contains(processName)){
                    continue;
                }

                ApplicationInfo appInfo = null;
                try {
                    // The process name is used as the package name; a process without a matching
                    // installed package is skipped.
                    appInfo = packageManager.getApplicationInfo(processName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }

                String appName = "";
                try {
                    // A loadLabel failure is swallowed and leaves the name empty, so the check
                    // below skips that app instead of ending the whole scan.
                    appName = appInfo.loadLabel(packageManager).toString();
                }
                catch(Exception e){}
                if (appName == null || appName.length() <= 0) {
                    continue;
                }

                // Recorded even when canBoost() is false, so the list is filled without killing
                // anything.
                activity.iconNames.add(processName);

                if (activity.canBoost()) {
                    // This needs the KILL_BACKGROUND_PROCESSES permission; without it the call
                    // throws SecurityException, which the outer catch logs.
                    activity.activityManager.killBackgroundProcesses(processName);
                }
            }
            //添加service进程
            List<ActivityManager.RunningServiceInfo> serviceInfoList = activity.activityManager.getRunningServices(Integer.MAX_VALUE);
            // Integer.MAX_VALUE asks for every running service; packages already found in the
            // process pass are skipped by the contains check, so each package is added and killed
            // at most once.
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfoList) {
                String processName = serviceInfo.service.getPackageName();

                ApplicationInfo appInfo = null;
                try {
                    appInfo = packageManager.getApplicationInfo(processName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }
                String appName = "";
                if (processName == null || processName.length() == 0 || processName.contains(":")) {
                    continue;
                }

                if (whiteList.contains(processName)){
                    continue;
                }

                try {
                    appName = appInfo.loadLabel(packageManager).toString();
                }
                catch(Exception e){}
                if (appName != null && appName.length() > 0) {
                    if (!activity.iconNames.contains(processName)) {
                        activity.iconNames.add(processName);

                        if (activity.canBoost()) {
                            activity.activityManager.killBackgroundProcesses(processName);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any failure, such as a null process list, ends both passes early; iconNames keeps
            // what was collected up to that point.
            StringBuilderHelper.logException(e, StringBuilderHelper
                    .newBuilder("exception KillProcess: "), "PhoneBoostActivity");
        }

        long value = System.currentTimeMillis() - currentTimeMillis;
        // Example: a 4500 ms pass posts message 2 and logs END2; a 1200 ms pass only logs END3 and
        // posts nothing from here.
        if (value > 4000) {
            activity.handler.sendEmptyMessage(2);
            hintStr = "initBoost <O SCANNING_END2";
        } else {
            hintStr = "initBoost <O SCANNING_END3";
        }

        Logger.logDebug("PhoneBoostActivity", hintStr);
    }
}
