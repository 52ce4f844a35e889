/*
 * Process-wide helper for the notification-cleaning feature, holding one Context. It checks
 * whether this app has notification-listener access by reading a system setting and looks up app
 * labels by package name. It routes a tap to the permission or settings screen depending on that
 * access. For deletion, it asks NotificationCleaner to delete everything and then broadcasts a
 * delete-all action.
 */
package app.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import j.a.notificationclean.NotificationCleaner;

import dordeto.clean.photo.junk.fast.booster.notificationclean.act.NotificationPermissionActivity;
import dordeto.clean.photo.junk.fast.booster.notificationclean.act.NotificationSettingActivity;

public class NotificationHelper {

    /**
     * Created lazily by getInstance; the first caller's Context is kept and later callers'
     * contexts are ignored.
     */
    public static NotificationHelper sInstance;
    public Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public static NotificationHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NotificationHelper.class) {
                if (sInstance == null) {
                    sInstance = new NotificationHelper(context);
                }
            }
        }
        return sInstance;
    }

    public boolean isOpenedNotification() {
        final String pkgName = context.getPackageName();
        // The setting holds colon-separated flattened component names. Any entry whose package
        // equals this app's means access is granted; entries that fail to parse are skipped. An
        // empty or missing value returns false.
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null && TextUtils.equals(pkgName, cn.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the app's label, or the given package name unchanged when the package is not found.
     */
    public String getAppNameByPkgName(String pkgName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            CharSequence appName = pm.getApplicationLabel(ai);
            pkgName = appName.toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pkgName;
    }

    /**
     * Opens the notification cleaner from a tapped view: while listener access is missing, the
     * access screen revealed from the view's centre (fromType 0), else the settings screen.
     */
    public void openNotificationClean(Activity activity, View view) {
        Intent intent;
        if (isOpenedNotification()) {
            intent = new Intent(activity, NotificationSettingActivity.class);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            intent = new Intent(activity, NotificationPermissionActivity.class);
            // Centre of the view in screen coordinates, sent as floats.
            intent.putExtra("px", location[0] + view.getWidth() / 2f);
            intent.putExtra("py", location[1] + view.getHeight() / 2f);
            intent.putExtra("fromType", 0);
        }
        activity.startActivity(intent);
    }

    public void deleteAllNotification() {
        NotificationCleaner.getInstance().deleteAll();
        // Other components learn of the deletion through this broadcast, sent after deleteAll
        // returns.
        Intent intent = new Intent("com.neat.app.ACTION_DELETE_ALL_NOTIFICATION");
        context.sendBroadcast(intent);
    }
}
