/*
 * A lazily created shared instance that turns the running-app list into cleanable process entries.
 * getCanCleanList cuts each process name at its first colon, then drops whitelisted packages and
 * packages seen more than once. When asked, it also drops packages that have no icon or label. The
 * context from the first getInstance call serves every later call.
 */
package app.scan;

import android.content.Context;

import app.cache.rules.ApkUtils;
import app.cache.rules.AppUtils;
import app.junk.api.JunkManager;
import app.model.ProcessInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CleanManager {
    /**
     * 可以清理的进程
     *
     * @param isExcludeSysApp whether system apps are left out
     * @param isCheckRam      是否要求应用有图标和名称
     * @return 可清理的进程列表
     */
    public ArrayList<ProcessInfo> getCanCleanList(boolean isCheckRam, boolean isExcludeSysApp) {
        ArrayList<ProcessInfo> runningAppList = AppUtils.getRunningAppList(context, isExcludeSysApp);
        List<String> whiteList = JunkManager.getInstance(context).getWhiteList();
        Set<String> pkgSet = new HashSet<>();
        // The list is filtered in place; walking from the end keeps the indexes of entries not yet
        // visited valid after each remove.
        for (int i = runningAppList.size() - 1; i >= 0; i--) {
            ProcessInfo it = runningAppList.get(i);
            String pkg = it.name;
            //com.facebook.katana:C2DM ==> com.facebook.katana
            if (pkg.contains(":")) {
                // The entry's name is rewritten as well, so the returned list holds plain package
                // names.
                pkg = pkg.split(":")[0];
                it.name = pkg;
            }
            // Because the walk runs backwards, the entry nearest the end survives for each
            // package. For example, [a, a:push] keeps the second entry, renamed a, and removes the
            // first.
            if (pkgSet.contains(pkg) || whiteList.contains(pkg)) {
                runningAppList.remove(i);
            } else {
                if (!isCheckRam) {
                    pkgSet.add(pkg);
                } else {
                    // A package that fails the icon or name check is removed without entering
                    // pkgSet, so an earlier entry of the same package is checked again.
                    if (JunkManager.getInstance(context).getIconBitmap(pkg) == null
                            || AppUtils.isEmpty(ApkUtils.getNameByPackage(context, pkg, false))) {
                        runningAppList.remove(i);
                    } else {
                        pkgSet.add(pkg);
                    }
                }

            }

        }
        return runningAppList;
    }

    /**
     * Double-checked creation: the context from the first call is kept, and contexts passed on
     * later calls are ignored.
     */
    public static CleanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanManager.class) {
                if (instance == null) {
                    instance = new CleanManager(context);
                }
            }
        }
        return instance;
    }

    public CleanManager(Context context) {
        this.context = context;
        register();
    }

    public void register() {
    }
    public static CleanManager instance;
    public Context context;
}
