/*
 * Static helpers that read display metrics, /proc/meminfo and Build fields; nothing is cached, so
 * each call reads current values.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Screen sizes, unit conversion and device facts.
 */
public class DensityUtils {

    public static int dp2Px(Context context, float dp) {
        // Adds 0.5 before the cast to round to the nearest pixel, e.g. 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2Px(Context context, float sp) {
        // Not rounded, so the result is a fractional pixel size that follows the user's font
        // scale.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Total memory as /proc/meminfo's first line states it, e.g. "3809284 kB"; "" if unreadable.
     */
    public static String getTotalMem() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            // Keeps the text after the first colon, trimmed; a file with no first line gives an
            // empty string.
            return line == null ? "" : line.substring(line.indexOf(':') + 1).trim();
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
