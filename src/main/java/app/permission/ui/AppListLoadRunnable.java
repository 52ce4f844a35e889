/*
 * Loads the installed package list into the shared JunkService.installedPackages list on a pool
 * thread, then passes that list to NotificationSettingActivity.loadApps on the main thread.
 */
package app.permission.ui;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import app.junk.api.JunkService;

import java.util.ArrayList;
import java.util.List;

import dordeto.clean.photo.junk.fast.booster.notificationclean.act.NotificationSettingActivity;

public class AppListLoadRunnable implements Runnable {
    public final NotificationSettingActivity activity;

    public AppListLoadRunnable(final NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The list is created on first use so addAll has a target; an existing list is appended
        // to, not replaced.
        if (JunkService.installedPackages == null) {
            JunkService.installedPackages = new ArrayList<PackageInfo>();
        }
        // Flags 0 ask for basic package info only.
        final List<PackageInfo> installedPackages = this.activity.getPackageManager().getInstalledPackages(0);
        JunkService.installedPackages.addAll(installedPackages);
        // Runs on a pool thread, which has no Looper: the list goes to the activity on the main one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppListLoadRunnable.this.activity.loadApps(JunkService.installedPackages);
            }
        });
    }
}
