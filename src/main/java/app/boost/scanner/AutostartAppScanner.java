/*
 * Builds the list of apps that may be stopped: the running apps minus the no-show and whitelist
 * packages. Each app gets its label and a flag for whether any of its receivers answers the boot
 * broadcast. Apps whose label can't be loaded are left out.
 */
package app.boost.scanner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.boost.AppUtils;
import app.boost.model.AppInfo;
import app.util.Logger;

/**
 * Finds the user's apps that the boost and the battery saver may stop. Apps that start themselves
 * at boot are marked autostart and come checked.
 */
public class AutostartAppScanner {

    public static List<AppInfo> willAutostartAppInfos(Context context) {
        List<AppInfo> result = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Set<String> ignored = AppUtils.getPowerBoostNoShowList(context);
        // The whitelist is added into the set that getPowerBoostNoShowList returned, so a package
        // in either list is skipped.
        ignored.addAll(AppUtils.getBoostIgnoreWhiteList(context));

        Set<String> bootPackages = new HashSet<>();
        // The boot receivers are collected once, up front, so the check for each app is a set
        // lookup. A package with several boot receivers appears only once.
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0);
        for (ResolveInfo info : receivers) {
            bootPackages.add(info.activityInfo.packageName);
        }

        for (AppInfo app : AppUtils.getAllRunningList(context)) {
            if (ignored.contains(app.packageName)) {
                continue;
            }
            try {
                app.appName = packageManager.getApplicationInfo(app.packageName, 0).loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // A package that disappeared between listing and lookup is dropped, rather than
                // shown without a name.
                continue;
            }
            app.autostart = bootPackages.contains(app.packageName);
            // Only autostart apps start ticked; the user must tick any other app.
            app.checked = app.autostart;
            result.add(app);
        }
        Logger.logDebug("AutostartAppScanner", "willAutostartAppInfos size: " + result.size());
        return result;
    }
}
