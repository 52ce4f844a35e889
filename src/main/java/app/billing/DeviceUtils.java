/*
 * Detects the phone's ROM and checks whether a package is installed, for the purchase flow.
 * getMiuiVersion reads a hidden system property through reflection and treats both a missing
 * property and an empty value as null, and isMiui builds on that result. checkIsMiuiRom looks only
 * at the build's maker name, so the two checks can disagree.
 */
package app.billing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * ROM and package checks for the purchase flow: whether the phone runs MIUI (where Google Play
 * needs a permission before it can show a purchase), which MIUI version, and whether a package is
 * installed.
 */
public class DeviceUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * The MIUI version name, e.g. "V9", or null on other ROMs.
     */
    public static String getMiuiVersion() {
        String version = getSystemProperty(KEY_MIUI_VERSION_NAME);
        // A reflection failure gives null from getSystemProperty, and an unset property reads as
        // "", so both end up as null here.
        return TextUtils.isEmpty(version) ? null : version;
    }

    public static boolean isMiui() {
        return getMiuiVersion() != null;
    }

    /**
     * The ROM check by maker name, for MIUI builds that hide the version property.
     */
    public static boolean checkIsMiuiRom() {
        // Case is ignored, and putting the constant on the left means a null manufacturer gives
        // false instead of throwing.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra package data, because only whether the lookup succeeds
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            // The class is not in the public SDK, so it is reached by name. Any failure, including
            // a missing class or method, is caught below and gives null.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
