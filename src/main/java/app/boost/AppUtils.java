/*
 * Static helpers over the package manager for the booster's app lists. getAllRunningList collects
 * user-installed packages that aren't stopped. getNoShowList and getPowerBoostNoShowList build
 * fresh sets of package names to leave out of lists, from config, the default launcher, input
 * methods and, for power boost, the browser set. getDrawable loads icons with a default fallback,
 * and openAppInfo and uninstallApp hand a package to system screens. Failures inside their try
 * blocks end in a partial result, the default icon or a log line instead of an exception.
 */
package app.boost;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import app.boost.config.BoostConfig;
import app.boost.model.AppInfo;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUtils {
    /**
     * Built with double-brace initialization, which makes an anonymous HashSet subclass; the
     * reference is final but any caller can still add or remove entries. getPowerBoostNoShowList
     * merges this set into its result.
     */
    public static final HashSet<String> browserPackages = new HashSet<String>() {
        {
            add("com.android.chrome");
            add("com.chrome.beta");
            add("com.chrome.dev");
            add("dordeto.clean.photo.junk.fast.booster");
        }
    };

    public static final HashSet<String> vpnPackages = new HashSet<String>() {
        {
            add("com.github.shadowsocks");
            add("com.astrill.astrillvpn");
            add("com.jrzheng.supervpnfree");
            add("net.openvpn.openvpn");
            add("com.easyovpn.easyovpn");
            add("org.hola");
            add("hotspotshield.android.vpn");
            add("com.freevpnintouch");
            add("com.aed.droidvpn");
            add("com.avast.android.vpn");
            add("free.vpn.unblock.proxy.vpnmaster");
            add("com.android.vending");
            add("com.google.android.instantapps.supervisor");
        }
    };

    /**
     * 获取所有用户应用
     */
    public static List<AppInfo> getAllRunningList(Context context) {
        ArrayList<AppInfo> arrayList = new ArrayList<>();
        // The try wraps the whole loop, so an exception on any package ends the scan and the
        // packages collected before it are still returned.
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packList = packageManager.getInstalledPackages(0);
            Logger.logDebug("notify_task", "notify_task getAllRunningList packList: " + packList.size());

            for (int i = 0; i < packList.size(); i++) {
                PackageInfo packageInfo = (PackageInfo) packList.get(i);
                // A package is kept only if all three flags are clear: not a system app, not an
                // updated system app, and not in the stopped state. For example, flags holding
                // FLAG_STOPPED alone drop the package. Only packageName is filled in on each
                // result.
                if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) && ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0)) {
                    AppInfo appRunningInfo = new AppInfo();
                    appRunningInfo.packageName = packageInfo.packageName;
                    arrayList.add(appRunningInfo);
                }
            }
        } catch (Exception e) {
            Logger.logDebug("notify_task", "notify_task getAllRunningList exception: " + e);
        }
        Logger.logDebug("notify_task", "notify_task getAllRunningList list: " + arrayList.size());
        return arrayList;
    }

    public static Set<String> getBoostIgnoreWhiteList(Context context) {
        // Copies the configured whitelist into a new HashSet, so duplicates collapse and callers
        // can change the result without altering the list the config returned.
        return new HashSet<>(BoostConfig.getInstance(context).getWhiteList());
    }

    /**
     * Being static synchronized, concurrent calls from different threads run one at a time on the
     * AppUtils class lock. Any exception thrown inside, such as from getApplicationIcon, ends in
     * the platform's default app icon.
     */
    public static synchronized Drawable getDrawable(Context context, String pkg) {
        try {
            ApplicationInfo appInfo = null;
            PackageManager pm = null;
            try {
                pm = context.getApplicationContext().getPackageManager();
                appInfo = pm.getApplicationInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // an unknown package leaves appInfo null; the failing lookup falls back to the default icon
            return pm.getApplicationIcon(appInfo);
        } catch (Exception e) {
            return context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }
    }

    public static String getLauncherPackageName(Context context) {
        if (context != null) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            // A resolved package of "android" is treated as no launcher and returns null, as do a
            // null context and an intent that resolves to nothing.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(homeIntent, 0);
            if (resolveInfo != null) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null) {
                    if (activityInfo.packageName.equals("android")) {
                        return null;
                    }
                    return resolveInfo.activityInfo.packageName;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new set on each call from two config package lists, the default launcher if one
     * resolves, and every installed input method's package; duplicates collapse.
     */
    public static Set<String> getNoShowList(Context context) {
        HashSet<String> hashSet = new HashSet<>();
        hashSet.addAll(BoostConfig.getIgnore_NoShow_Pkg());
        hashSet.addAll(BoostConfig.getMustIgnoreSysPkg());
        String launcherName = getLauncherPackageName(context);
        if (launcherName != null) {
            hashSet.add(launcherName);
        }
        // If the input method lookup throws, the exception is dropped and the set still holds the
        // config and launcher entries.
        try {
            List<InputMethodInfo> inputList = ((InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .getInputMethodList();
            if (inputList != null) {
                for (int i = 0; i < inputList.size(); i++) {
                    hashSet.add(inputList.get(i)
                            .getPackageName());
                }
            }
        } catch (Exception e) {
        }
        return hashSet;
    }

    public static Set<String> getPowerBoostNoShowList(Context context) {
        // Adding to the result is fine because getNoShowList builds a new set each call;
        // browserPackages itself is not changed.
        Set<String> noShowList = getNoShowList(context);
        noShowList.addAll(browserPackages);
        return noShowList;
    }

    //跳轉應用詳情
    public static void openAppInfo(Context context, String pkg) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets the activity start from a non-Activity context, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", pkg, null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("AppsActivity", "openAppInfo error: " + e.getMessage() + ", pkgname: " + pkg);
        }
    }

    //卸载应用
    public static void uninstallApp(Context context, String pkg) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // ACTION_DELETE with a "package:" URI asks the system to show its uninstall prompt;
            // this method returns without waiting for the user's choice.
            intent.setAction(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + pkg));
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("AppsActivity", "uninstallApp error: " + e.getMessage() + ", pkgname: " + pkg);
        }
    }

}
