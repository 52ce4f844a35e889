/*
 * Drives the app through Robolectric from launch, and also checks two pieces of state. The splash
 * screen must hand over to the main screen exactly once, and that screen must show storage use
 * derived from registered file-system stats. A second test recreates the main activity and counts
 * MainFragment instances. A third reads ad ids out of a params JSON string stored in
 * PreferenceHelper and checks how the billing_new flag blanks them.
 */
package dordeto.clean.photo.junk.fast.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

import app.animation.StorageUtils;
import app.saver.PreferenceHelper;
import app.ui.main.MainFragment;
import app.util.FileSizeUtils;
import dordeto.clean.photo.junk.fast.booster.activity.MainActivity;
import dordeto.clean.photo.junk.fast.booster.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherEndsOnMainScreenWithStorageFigures() {
        // Fails early if ApplicationEx has no instance once Robolectric has created the
        // application.
        assertTrue(ApplicationEx.getInstance() != null);
        // A phone whose internal storage is three quarters used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16_000_000, 4_000_000, 4_000_000);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The ad stand-ins fail, so the 8 s progress decides; main opens once.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second read returning null shows no further start was queued, so the main screen is
        // not opened twice.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Building MainActivity from the captured intent carries over whatever extras the splash
        // screen put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("75", ((TextView) main.findViewById(R.id.tv_storage_value)).getText().toString());
        String detail = ((TextView) main.findViewById(R.id.tv_storage_content)).getText().toString();
        // The expected text is built with the same StorageUtils and FileSizeUtils calls, so it
        // matches whatever units the formatter picks.
        assertEquals(FileSizeUtils.getSizeString(StorageUtils.getUsedSize()) + " used of "
                + FileSizeUtils.getSizeString(StorageUtils.getTotalSize()), detail);
    }

    @Test
    public void recreatedMainScreenHoldsOneMainFragment() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A rotation: the system restores the old fragment into the new activity.
        controller.recreate();
        int mainFragments = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                mainFragments++;
            }
        }
        // A count of 2 would mean a fresh MainFragment was added beside the one restored into the
        // new activity.
        assertEquals(1, mainFragments);
    }

    @Test
    public void adIdsComeFromStoredParamsUnlessBillingIsSwitchedOff() {
        // The JSON maps a network name to slot names and their ids; the preference key is used
        // exactly as spelled.
        PreferenceHelper.putString("clean_pref_key_app_prarm_json", "{\"admob\":{\"splash_in\":\"id-1\"}}");
        assertEquals("id-1", PreferenceHelper.get_param_ad_id("admob", "splash_in"));
        // A slot absent from the JSON yields an empty string, not null.
        assertEquals("", PreferenceHelper.get_param_ad_id("admob", "missing"));
        // Any billing_new but "1" counts every user as subscribed: no ad ids at all.
        PreferenceHelper.putString("billing_new", "0");
        assertEquals("", PreferenceHelper.get_param_ad_id("admob", "splash_in"));
    }
}
