/*
 * Answers two permission questions for a Context: whether a runtime permission is granted, checked
 * through ContextCompat, and whether the app may draw overlays.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionUtils {
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isFloatAllow(Context context) {
        if (Settings.canDrawOverlays(context)) {
            return true;
        }
        return false;
    }
}
