/*
 * Runnable that detects a change in the installed app set since the last usage scan by comparing
 * package counts, and reports it to the apps screen as message 7.
 */
package app.booster.callback;

import android.content.pm.PackageInfo;

import java.util.List;

import app.util.Logger;
import dordeto.clean.photo.junk.fast.booster.activity.AppsActivity;

public class AppsInstallChecker implements Runnable {

    private final AppsActivity activity;

    public AppsInstallChecker(AppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //开始查是否进行了卸载
        if (activity.installedPackages.size() > 0) {
            List<PackageInfo> packageInfos = activity.getPackageManager().getInstalledPackages(0);
            Logger.logDebug("2023_wp_AppsActivity", "onResume installedPackages: " + packageInfos.size());
            // Only counts are compared, so one install plus one uninstall leaves them equal and
            // goes unreported.
            if (packageInfos.size() != activity.installedPackages.size()) {
                Logger.logDebug("2023_wp_AppsActivity", "onResume mAllInstalled_from_init: " + activity.installedPackages.size());
                Logger.logDebug("2023_wp_AppsActivity", "AppsActivity uninstalled unused.");
                if (activity.handler != null) {
                    activity.handler.sendEmptyMessage(7);
                }
            }
        }
    }
}
