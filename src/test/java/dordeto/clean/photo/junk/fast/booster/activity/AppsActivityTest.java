/*
 * Checks the unused-apps screen. Usage records fed through the shadow UsageStatsManager, together
 * with a granted usage-stats app op, decide which installed apps AppsActivity lists, and the row
 * menu starts an uninstall. The scan runs on the activity's workerThread, so the test drains that
 * looper before reading groupedApps. A final real-time wait checks the back-button grace period
 * against startTime.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.boost.model.AppInfo;
import dordeto.clean.photo.junk.fast.booster.R;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {
    /**
     * Milliseconds in one day, used to place last-use times 1 or 40 days in the past.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Adds one yearly usage record for pkg. Its window starts 300 days back and ends now, so a
     * lastUsed 1 or 40 days ago falls inside it. Last used and last visible get the same time.
     */
    private static void used(String pkg, long lastUsed) {
        Context app = RuntimeEnvironment.getApplication();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_YEARLY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(System.currentTimeMillis() - 300 * DAY)
                        .setLastTimeStamp(System.currentTimeMillis())
                        .setLastTimeUsed(lastUsed).setLastTimeVisible(lastUsed).build());
    }

    @Test
    public void listsAppsUnusedForAMonthAndUninstallsFromTheRowMenu() throws InterruptedException {
        long now = System.currentTimeMillis();
        BoosterTestApps.install("com.example.old", "Old", 0, false);
        BoosterTestApps.install("com.example.fresh", "Fresh", 0, false);
        // FLAG_SYSTEM marks this package as preinstalled; the assertions below show it is left out
        // even though it was also last used 40 days ago.
        BoosterTestApps.install("com.example.preinstalled", "Preinstalled", ApplicationInfo.FLAG_SYSTEM, false);
        used("com.example.old", now - 40 * DAY);
        used("com.example.fresh", now - DAY);
        used("com.example.preinstalled", now - 40 * DAY);
        Context app = RuntimeEnvironment.getApplication();
        // Grants the GET_USAGE_STATS app op for this app's own uid and package, so the usage
        // records above can be read.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        // Drains the worker's queue first, then runs up to 3 s of main-looper work the scan
        // posted.
        BoosterTestApps.finishWork(activity.workerThread.getLooper(), Duration.ofSeconds(3));

        // Only the user's app unused for over a month, with the day it was last used.
        List<AppInfo> listed = activity.groupedApps.get(activity.groupNames[0]);
        assertEquals(1, listed.size());
        assertEquals("com.example.old", listed.get(0).packageName);
        // lastUsedTime is a display string in US month/day/year form for the 40-days-ago
        // timestamp, not a number.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(now - 40 * DAY)),
                listed.get(0).lastUsedTime);

        // Child 1 of the list view is the row of the one listed app; clicking its menu icon opens
        // the popup read next.
        activity.listView.getChildAt(1).findViewById(R.id.img_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        // Popup item 1 is the uninstall entry, which starts ACTION_DELETE with a package: URI for
        // the row's app.
        menu.performItemClick(null, 1, 1);
        Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.old", uninstall.getDataString());

        // Back is ignored for the first 2 s of wall-clock time after the screen opened.
        long opened = activity.startTime;
        // Sleeps in real time because startTime is compared with System.currentTimeMillis, not the
        // looper's virtual clock; 2100 ms gives 100 ms of margin past the 2 s limit.
        while (System.currentTimeMillis() - opened < 2100) {
            Thread.sleep(50);
        }
        // Runs anything queued on the main looper before back is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
