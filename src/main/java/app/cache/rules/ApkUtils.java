/*
 * Static helpers the scan jobs use to turn packages and paths into display data. Every lookup
 * catches its own failures and falls back to a fixed value: the package name, "", -1 or the
 * unchanged path. That way a missing or unreadable package never aborts a scan.
 */
package app.cache.rules;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.scan.ScanDirs;

import java.util.List;

/**
 * Package and path helpers for the scan jobs: the storage roots to scan, installed labels and
 * versions, and labels of APK files.
 */
public class ApkUtils {

    public static List<String> getSearchPathList(Context context) {
        // The roots come from the ScanDirs singleton, and this is the kind of list
        // getAppRootDirFromFullPath expects as roots.
        return ScanDirs.getInstance(context).getScanDirs();
    }

    public static String getNameByPackage(Context context, String packageName) {
        // Defaults to falling back on the package name, so a non-empty package always yields
        // something to show.
        return getNameByPackage(context, packageName, true);
    }

    /**
     * The installed app's label. For a package that is not installed this gives the package name
     * when usePackageName is set, otherwise "".
     */
    public static String getNameByPackage(Context context, String packageName, boolean usePackageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = info.loadLabel(pm);
            // An installed app with an empty label is treated like a missing one and falls through
            // to the fallback.
            if (!TextUtils.isEmpty(label)) {
                return label.toString();
            }
        } catch (Exception ignored) {
        }
        return usePackageName ? packageName : "";
    }

    /**
     * Strips the search root that fullPath starts with, so "/sdcard" and "/sdcard/Android/data/x"
     * give "/Android/data/x". A path under no root is returned as it is.
     */
    public static String getAppRootDirFromFullPath(List<String> roots, String fullPath) {
        if (roots != null && fullPath != null) {
            for (String root : roots) {
                // The first root that matches wins. So with "/sdcard" listed before
                // "/sdcard/Android", the path "/sdcard/Android/data/x" loses only "/sdcard". Empty
                // roots are skipped, because every path starts with "".
                if (!TextUtils.isEmpty(root) && fullPath.startsWith(root)) {
                    return fullPath.substring(root.length());
                }
            }
        }
        return fullPath;
    }

    /**
     * Installed versionCode, or -1 when the package is not installed.
     */
    public static int getAppVersion(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            // Any lookup failure, not only a package that is not installed, gives -1.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Label of the APK file at path, or "" when it can't be read as an APK.
     */
    public static String getApkName(Context context, String path) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info != null && info.applicationInfo != null) {
                // getPackageArchiveInfo leaves the application info without a source path. Both
                // paths are pointed at the file so that loadLabel can read the label from the
                // APK's own resources.
                info.applicationInfo.sourceDir = path;
                info.applicationInfo.publicSourceDir = path;
                CharSequence label = info.applicationInfo.loadLabel(pm);
                if (label != null) {
                    return label.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
