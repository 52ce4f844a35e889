/*
 * Tests the phone boost screen, whose scan runs on handlerThread and lists apps registered through
 * BoosterTestApps. On save the screen starts ResultActivity with type 2 and a freed size. The
 * stored last boost time decides between a real boost and the already-boosted result. A further
 * test destroys the screen and checks that handlerThread has stopped.
 */
package dordeto.clean.photo.junk.fast.booster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.boost.model.AppInfo;
import app.config.IntervalConfig;
import app.saver.PreferenceHelper;
import dordeto.clean.photo.junk.fast.booster.R;

@RunWith(RobolectricTestRunner.class)
public class BoosterActivityTest {
    private static final String RESULT = "dordeto.clean.photo.junk.fast.booster.activity.ResultActivity";

    /**
     * Starts with ramUsed "40" in the intent, then drains handlerThread and up to 3 s of main work
     * so groupMap is filled.
     */
    private BoosterActivity startAndScan() {
        BoosterActivity activity = Robolectric.buildActivity(BoosterActivity.class,
                new Intent().putExtra("ramUsed", "40")).setup().get();
        BoosterTestApps.finishWork(activity.handlerThread.getLooper(), Duration.ofSeconds(3));
        return activity;
    }

    @Test
    public void boostListsTheUsersAppsThenShowsTheFreedSize() throws Exception {
        BoosterTestApps.install("com.example.chat", "Chat", 0, true);
        BoosterTestApps.install("com.example.game", "Game", 0, false);
        // A boost a minute more than the boost interval ago no longer holds the next one back.
        PreferenceHelper.putLong("android_last_phone_boost_time",
                System.currentTimeMillis() - IntervalConfig.getPhoneBoostIntervalTime() - 60_000);
        BoosterActivity activity = startAndScan();

        // Apps that start at boot come first and checked; the button follows the ticks.
        List<AppInfo> listed = activity.groupMap.get(activity.groupNames[0]);
        assertEquals(2, listed.size());
        assertEquals("com.example.chat", listed.get(0).packageName);
        assertTrue(listed.get(0).checked);
        assertFalse(listed.get(1).checked);
        // The save button is enabled because one item, Chat, is checked.
        assertTrue(activity.saveButton.isEnabled());

        activity.findViewById(R.id.btn_save_now).performClick();
        Intent result = BoosterTestApps.awaitStarted(RESULT);
        assertEquals(2, result.getIntExtra("result_type", 0));
        // isBoosted false marks a real boost rather than the skipped path.
        assertFalse(result.getBooleanExtra("isBoosted", true));
        // 100 × 0x100000 is 104,857,600 bytes, the least the reported freed size may be.
        assertTrue(result.getLongExtra("result_value", 0) >= 100L * 0x100000);
        // The save stored a fresh boost time within the last minute.
        assertTrue(PreferenceHelper.getLong("android_last_phone_boost_time", 0) > System.currentTimeMillis() - 60_000);
    }

    @Test
    public void closingTheScreenEndsItsWorkerThread() throws Exception {
        ActivityController<BoosterActivity> controller = Robolectric.buildActivity(BoosterActivity.class).setup();
        BoosterTestApps.finishWork(controller.get().handlerThread.getLooper(), Duration.ofSeconds(3));
        // Runs the full lifecycle down to destroy.
        controller.pause().stop().destroy();
        // Waits up to 10 s for the thread to exit before checking isAlive.
        controller.get().handlerThread.join(10_000);
        assertFalse(controller.get().handlerThread.isAlive());
    }

    @Test
    public void withinTheBoostIntervalItGoesStraightToAlreadyBoosted() throws Exception {
        BoosterTestApps.install("com.example.chat", "Chat", 0, true);
        // A last boost time of now falls inside the boost interval.
        PreferenceHelper.putLong("android_last_phone_boost_time", System.currentTimeMillis());
        startAndScan();

        Intent result = BoosterTestApps.awaitStarted(RESULT);
        assertEquals(2, result.getIntExtra("result_type", 0));
        assertTrue(result.getBooleanExtra("isBoosted", false));
    }
}
