/*
 * Builds the market: URI that opens a package's page in the Play Store app.
 */
package app.common;

import android.net.Uri;

/**
 * Links to this app's page on Google Play.
 */
public class GooglePlayUtils {

    public static Uri getGooglePlay(String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }
}
