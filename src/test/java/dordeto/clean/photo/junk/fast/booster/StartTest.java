package dordeto.clean.photo.junk.fast.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.animation.StorageUtils;
import app.saver.PreferenceHelper;
import dordeto.clean.photo.junk.fast.booster.activity.MainActivity;
import dordeto.clean.photo.junk.fast.booster.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherEndsOnMainScreenWithStorageFigures() {
        assertTrue(ApplicationEx.getInstance() != null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The ad stand-ins fail, so the 8 s progress decides; main opens once.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        long used = Math.min(StorageUtils.getUsedSize(), StorageUtils.getTotalSize());
        int percent = (int) Math.round((double) used / StorageUtils.getTotalSize() * 100);
        assertEquals(String.valueOf(percent), ((TextView) main.findViewById(R.id.tv_storage_value)).getText().toString());
        assertFalse(((TextView) main.findViewById(R.id.tv_storage_content)).getText().toString().isEmpty());
    }

    @Test
    public void adIdsComeFromStoredParamsUnlessBillingIsSwitchedOff() {
        PreferenceHelper.putString("clean_pref_key_app_prarm_json", "{\"admob\":{\"splash_in\":\"id-1\"}}");
        assertEquals("id-1", PreferenceHelper.get_param_ad_id("admob", "splash_in"));
        assertEquals("", PreferenceHelper.get_param_ad_id("admob", "missing"));
        // Any billing_new but "1" counts every user as subscribed: no ad ids at all.
        PreferenceHelper.putString("billing_new", "0");
        assertEquals("", PreferenceHelper.get_param_ad_id("admob", "splash_in"));
    }
}
