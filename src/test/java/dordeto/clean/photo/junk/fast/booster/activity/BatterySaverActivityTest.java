/*
 * Tests the battery saver screen with apps registered through BoosterTestApps. A scan on
 * workerThread splits apps into two groups, boot-start apps first and ticked. The save button asks
 * for overlay permission before closing anything, and ResultActivity receives the outcome. A
 * second test injects lists that record the adding thread, and a third primes the last-saver time
 * so the screen skips straight to the result. Every test runs on a 360 by 740 dp screen.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.boost.model.AppInfo;
import app.saver.PreferenceHelper;
import dordeto.clean.photo.junk.fast.booster.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class BatterySaverActivityTest {
    /**
     * Kept as a string because awaitStarted matches started intents by component class name.
     */
    private static final String RESULT = "dordeto.clean.photo.junk.fast.booster.activity.ResultActivity";

    /**
     * Builds the activity through to resumed, then drains workerThread and up to 3 s of main work
     * so the scan's results are in the list.
     */
    private static ActivityController<BatterySaverActivity> startAndScan() {
        ActivityController<BatterySaverActivity> controller = Robolectric.buildActivity(BatterySaverActivity.class).setup();
        BoosterTestApps.finishWork(controller.get().workerThread.getLooper(), Duration.ofSeconds(3));
        return controller;
    }

    /**
     * Only looks at children currently attached to the list view, so a row scrolled out of view is
     * not found and the method throws.
     */
    private static void tapRow(ExpandableListView list, String appName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txt_appName);
            // Children with no txt_appName view give null and are skipped; contentEquals compares
            // against the CharSequence without converting it.
            if (name != null && appName.contentEquals(name.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + appName);
    }

    @Test
    public void saverClosesTheTickedAppsAfterTheOverlayPermission() throws Exception {
        BoosterTestApps.install("com.example.chat", "Chat", 0, true);
        BoosterTestApps.install("com.example.game", "Game", 0, false);
        // Overlay drawing starts denied, so the first save shows the authority layout instead of
        // closing apps.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<BatterySaverActivity> controller = startAndScan();
        BatterySaverActivity activity = controller.get();

        // The scan ended: apps that start at boot drain the battery and come ticked.
        assertFalse(activity.scanning);
        assertEquals("com.example.chat", activity.groupData.get(activity.groupTitles[0]).get(0).packageName);
        assertEquals("com.example.game", activity.groupData.get(activity.groupTitles[1]).get(0).packageName);
        // Only Chat was ticked by the scan, so the selected count reads 1.
        assertEquals("1", activity.selectedNumText.getText().toString());

        // The user keeps Chat awake and closes Game instead.
        tapRow(activity.expandList, "Chat");
        tapRow(activity.expandList, "Game");
        activity.findViewById(R.id.btn_save_now).performClick();
        assertEquals(View.VISIBLE, activity.authorityLayout.getVisibility());
        // The overlay item starts AutoUtil; its open extra of 2 is checked below.
        activity.findViewById(R.id.authority_float_item).performClick();
        Intent auto = BoosterTestApps.awaitStarted("dordeto.clean.photo.junk.fast.booster.util.AutoUtil");
        assertEquals(2, auto.getIntExtra("open", 0));

        ShadowSettings.setCanDrawOverlays(true);
        // Granting the permission and then cycling pause and resume plays the return from the
        // settings screen, after which the saver runs on the ticked app.
        controller.pause().resume();
        Intent result = BoosterTestApps.awaitStarted(RESULT);
        assertEquals(3, result.getIntExtra("result_type", 0));
        // result_value is "1", matching the single ticked app, Game.
        assertEquals("1", result.getStringExtra("result_value"));
        // Chat was unticked before saving, so it must not be in the stored saver set.
        assertFalse(PreferenceHelper.getStringSet("clean_pref_key_saver_set").contains("com.example.chat"));

        // The screen comes back once more, as after an ad closes: the saver does not run again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty killQueue after the second resume and a full idle shows no second round of
        // closing was queued.
        assertTrue(activity.killQueue.isEmpty());
    }

    @Test
    public void scanAddsTheAppsOnTheUiThread() {
        BoosterTestApps.install("com.example.chat", "Chat", 0, true);
        BoosterTestApps.install("com.example.game", "Game", 0, false);
        // The lists the list view reads note who adds to them; onCreate keeps lists it is given.
        Set<Thread> adders = ConcurrentHashMap.newKeySet();
        ActivityController<BatterySaverActivity> controller = Robolectric.buildActivity(BatterySaverActivity.class);
        BatterySaverActivity activity = controller.get();
        // Assigned after build but before setup, so the lists are in place before onCreate runs.
        activity.selectedApps = addedBy(adders);
        activity.otherApps = addedBy(adders);
        controller.setup();

        BoosterTestApps.finishWork(activity.workerThread.getLooper(), Duration.ofSeconds(3));
        assertEquals(1, activity.selectedApps.size());
        assertEquals(1, activity.otherApps.size());
        // A set holding only the main thread means every add ran there; an add from workerThread
        // would have left a second element.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), adders);
    }

    /**
     * Overrides only add(AppInfo), so inserts through addAll or add(int, AppInfo) would not be
     * recorded.
     */
    private static ArrayList<AppInfo> addedBy(Set<Thread> adders) {
        return new ArrayList<AppInfo>() {
            @Override
            public boolean add(AppInfo app) {
                adders.add(Thread.currentThread());
                return super.add(app);
            }
        };
    }

    @Test
    public void withinTheSaverIntervalItGoesStraightToAlreadySaved() throws Exception {
        BoosterTestApps.install("com.example.chat", "Chat", 0, true);
        // A last-saver time of now puts the screen inside the saver interval.
        PreferenceHelper.putLong("android_last_battery_saver_time", System.currentTimeMillis());
        PreferenceHelper.putBoolean("clean_pref_key_is_saver_all", true);
        startAndScan();

        Intent result = BoosterTestApps.awaitStarted(RESULT);
        assertEquals(3, result.getIntExtra("result_type", 0));
        // "0" marks the already-saved path: nothing new was closed.
        assertEquals("0", result.getStringExtra("result_value"));
    }
}
