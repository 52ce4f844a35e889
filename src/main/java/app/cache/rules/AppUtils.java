/*
 * Static helpers for the cache-rule code. They read a process's memory use through
 * ActivityManager, list running service processes with that figure and test a package's system
 * flag. They also replace control characters in strings, expand the '@' path shortcuts used in
 * rule rows and read an APK file's package name and version by reflection. getRunningAppList
 * builds on getProcessPss and isSystemApp; the other methods stand alone and share no state.
 */
package app.cache.rules;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import app.model.ProcessInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUtils {
    /**
     * Asks ActivityManager about one pid and converts the total PSS from kilobytes to bytes, so
     * 2048 kB becomes 2097152. Returns 0 when no memory info comes back, and getRunningAppList
     * treats that as no data.
     */
    public static long getProcessPss(Context context, int pid) {
        int[] pids = { pid };
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(pids);
        if (memInfos != null && memInfos.length > 0 && memInfos[0] != null) {
            return memInfos[0].getTotalPss() * 1024L;
        }
        return 0L;
    }

    // Replaces control characters with spaces
    public static String filter(String str) {
        if (str != null && str.length() > 0) {
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Code points 0 through 31 and 127 become spaces, so the length is kept: "a\tb"
                // turns into "a b". Null or empty input gives "".
                if (chars[i] < ' ' || chars[i] == '\u007f') {
                    chars[i] = ' ';
                }
            }
            return new String(chars);
        }
        return "";
    }

    /**
     * Builds one ProcessInfo per running service, in the order ActivityManager reports them. When
     * isExcludeSystem is set, services of system packages are dropped, and so are those whose PSS
     * comes back 0. Any exception ends the walk, and the entries gathered so far are returned.
     */
    public static ArrayList<ProcessInfo> getRunningAppList(Context ctx, boolean isExcludeSystem) {
        ArrayList<ProcessInfo> list = new ArrayList<ProcessInfo>();

        try {

            ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);

            ProcessInfo appProcess;
            if(runningServices != null) {
                Iterator<ActivityManager.RunningServiceInfo> serviceIterator = runningServices.iterator();
                while(serviceIterator.hasNext()) {
                    ActivityManager.RunningServiceInfo service = serviceIterator.next();
                    // The service's process name is passed as a package name; when that lookup
                    // fails isSystemApp returns false, so such processes are kept.
                    if(isExcludeSystem && isSystemApp(ctx, service.process)) {
                        continue;
                    }
                    appProcess = new ProcessInfo();
                    // The pid is stored in the uid field, and getProcessPss reads it back from
                    // there on the next line.
                    appProcess.uid = service.pid;
                    appProcess.name = service.process;
                    appProcess.memory = getProcessPss(ctx, appProcess.uid);

                    if ( appProcess.memory == 0 ) {
                        continue;
                    }
                    list.add(appProcess);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }


    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Tests the FLAG_SYSTEM bit of the installed package; any exception, such as one for an
     * unknown package name, yields false.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
            return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static String expandPathShortcut(String rule, String packageName) {
        char marker = rule.charAt(0);
        char shortcut = rule.charAt(1);
        String expansion;
        if (marker == '@') {
            switch (shortcut) {
                case '1': //'1'	/Android/data/app.name/cache/
                    expansion = "/Android/data/" + packageName + "/cache";
                    // Capacity is the final length: the expansion plus the rule minus its
                    // two-character prefix.
                    rule = (new StringBuilder(expansion.length() + rule.length() - 2)).append(expansion).append(rule.substring(2)).toString();
                    break;
                case '2': //'2'	/Android/data/app.name/files/
                    expansion = "/Android/data/" + packageName + "/files";
                    rule = (new StringBuilder(expansion.length() + rule.length() - 2)).append(expansion).append(rule.substring(2)).toString();
                    break;
                case '3': //'3'	/Android/data/app.name/
                    expansion = "/Android/data/" + packageName + "/";
                    rule = (new StringBuilder(expansion.length() + rule.length() - 2)).append(expansion).append(rule.substring(2)).toString();
                    break;
                case '4': //'4'	/Android/media/app.name/
                    expansion = "/Android/media/" + packageName + "/";
                    rule = (new StringBuilder(expansion.length() + rule.length() - 2)).append(expansion).append(rule.substring(2)).toString();
                    break;
            }
        }
        return rule;
    }


    /**
     * Fields not filled by getPackageInfoFromApk keep these defaults: empty strings and
     * versionCode -1.
     */
    public static class ApkInfo {
        public String packageName = "";
        public String apkName = "";
        public int versionCode = -1;
        public String versionName = "";
    }

    /**
     * Loads the platform's hidden PackageParser by reflection, calls parsePackage(File, int) on
     * the archive and reads applicationInfo, mVersionName and mVersionCode from the result. Any
     * Throwable is swallowed. If it comes before the ApkInfo is created the result is null; after
     * that, a partly filled ApkInfo is returned.
     */
    public static ApkInfo getPackageInfoFromApk(Context context, String archiveFilePath) {
        ApkInfo apkinfo = null;

        int i = archiveFilePath.lastIndexOf("/");
        String apkdir = "";
        if (i >= 0) {
            apkdir = archiveFilePath.substring(0, i);
        }
        try {
            Class<?> parserClass = Class.forName("android.content.pm.PackageParser");
            Class<?>[] paramTypes = {File.class, int.class};
            Object[] paramValues = {new File(archiveFilePath), 0};

            Object parser = parserClass.getConstructor().newInstance();
            Method parseMethod = parserClass.getDeclaredMethod("parsePackage", paramTypes);
            if (parseMethod != null && parser != null) {
                apkinfo = new ApkInfo();
                Object parsedPackage = parseMethod.invoke(parser, paramValues);
                Field appInfoField = parsedPackage.getClass().getDeclaredField("applicationInfo");
                ApplicationInfo appInfo = (ApplicationInfo) appInfoField.get(parsedPackage);
                apkinfo.packageName = appInfo.packageName;
                apkinfo.apkName = ApkUtils.getApkName(context, archiveFilePath);
                Field versionNameField = parsedPackage.getClass().getDeclaredField("mVersionName");
                apkinfo.versionName = (String) versionNameField.get(parsedPackage);
                Field versionCodeField = parsedPackage.getClass().getDeclaredField("mVersionCode");
                // Unboxing throws if the field holds null; the catch then leaves the fields
                // already set in place.
                apkinfo.versionCode = (Integer) versionCodeField.get(parsedPackage);
            }
        } catch (Throwable e) {
        }
        return apkinfo;
    }

}
