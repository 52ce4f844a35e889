/*
 * Thin wrappers that configure an activity's system bars through ImmersionBar; each call builds
 * its settings and applies them with init().
 */
package app.util;

import android.app.Activity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Status bar colour and full screen, through ImmersionBar.
 */
public class StatusBarUtil {

    public static void setTranslucentStatusBar(Activity activity, int colorRes, boolean darkFont) {
        // fitsSystemWindows(true) keeps the layout from being drawn under the status bar.
        ImmersionBar.with(activity).statusBarColor(colorRes).statusBarDarkFont(darkFont).fitsSystemWindows(true).init();
    }

    public static void setFullScreen(Activity activity) {
        ImmersionBar.with(activity).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }
}
