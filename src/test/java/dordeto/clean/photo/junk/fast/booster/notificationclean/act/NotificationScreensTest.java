/*
 * Covers the notification-cleaning flow: the main screen's entry icon, the access screen with its
 * intro animation and settings hand-off, the app list that splits blocked from allowed apps, the
 * on/off switch, name sorting and the access hint dialog. Listener access is granted by writing
 * this app's NotificationCleanService into the secure setting, and started activities are read
 * back from the application shadow. Singletons and MMKV keys carry state between tests, so setUp
 * clears them first. Two tests wait on real background threads by polling with short sleeps around
 * looper idles.
 */
package dordeto.clean.photo.junk.fast.booster.notificationclean.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.dialog.NotificationPermissionDialog;
import app.junk.api.JunkService;
import app.model2.AppItem;
import app.notification.NotificationHelper;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.MainActivity;
import dordeto.clean.photo.junk.fast.booster.util.AutoUtil;
import j.a.notificationclean.NotificationCleanService;

@RunWith(RobolectricTestRunner.class)
public class NotificationScreensTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Dropping the cached helper and package list makes them rebuild for this test's
        // application; homeKeyPressed is reset because the access screen's polling sets and clears
        // it.
        NotificationHelper.sInstance = null;
        JunkService.installedPackages = null;
        AutoUtil.homeKeyPressed = false;
        // Removing both keys returns the whitelist and the switch to their defaults.
        MMKV.defaultMMKV().removeValueForKey("notification_white_key");
        MMKV.defaultMMKV().removeValueForKey("quiet_notifications_switch");
    }

    void grantListenerAccess() {
        // The component is flattened to package/class form, the format the enabled listeners
        // setting holds.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationCleanService.class).flattenToString());
    }

    Intent lastStarted() {
        // Drains the queue of started intents and returns the newest, or null if none; callers
        // also use it only to empty the queue.
        Intent last = null;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    @Test
    public void mainNotificationIconOpensAccessScreenThenSettingsOnceGranted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears whatever MainActivity started during setup, so the next read sees only the tap's
        // intent.
        lastStarted();
        main.findViewById(R.id.iv_notification).performClick();
        Intent intent = lastStarted();
        assertEquals(NotificationPermissionActivity.class.getName(), intent.getComponent().getClassName());
        // fromType 0 marks the main screen as the caller, and px and py travel with it.
        assertEquals(0, intent.getIntExtra("fromType", -1));
        assertTrue(intent.hasExtra("px") && intent.hasExtra("py"));

        grantListenerAccess();
        // Once access is granted, the same icon goes straight to the settings screen.
        main.findViewById(R.id.iv_notification).performClick();
        assertEquals(NotificationSettingActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void accessScreenPlaysIntroOpensListenerSettingsAndMovesOnWhenGranted() throws Exception {
        Intent start = new Intent(app, NotificationPermissionActivity.class).putExtra("fromType", 1);
        // visible attaches the window so views are measured and the intro animation works with
        // real sizes.
        ActivityController<NotificationPermissionActivity> controller =
                Robolectric.buildActivity(NotificationPermissionActivity.class, start).setup().visible();
        NotificationPermissionActivity activity = controller.get();
        // Seven seconds of looper time lets the intro run to its end.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        // The stack slid by the measured gap, four times.
        assertTrue(activity.offset > 0);
        // The stack moves up by offset per step, so after four steps the fifth notification sits
        // at -4 * offset, within one pixel.
        assertEquals(-4 * activity.offset, activity.fifthNotification.getTranslationY(), 1f);
        assertTrue(activity.titleText.getText().toString().startsWith("4"));

        // No overlay permission: the listener settings still open, through AutoUtil.
        activity.findViewById(R.id.btn_clean).performClick();
        // The click starts AutoUtil for a result with open 3, the listener settings request.
        Intent auto = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AutoUtil.class.getName(), auto.getComponent().getClassName());
        assertEquals(3, auto.getIntExtra("open", -1));

        grantListenerAccess();
        // PermissionPollRunnable sees the grant and brings the app back.
        for (int i = 0; i < 500 && AutoUtil.homeKeyPressed; i++) {
            Thread.sleep(20);
        }
        assertFalse(AutoUtil.homeKeyPressed);
        // Resumed after the grant, the screen finishes, and the started intents must include both
        // AutoUtil and the settings screen.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        java.util.List<String> started = new java.util.ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(AutoUtil.class.getName())
                && started.contains(NotificationSettingActivity.class.getName()));
    }

    /**
     * A minimal installed package whose label is a nonLocalizedLabel, so the package manager can
     * show it without resources.
     */
    static PackageInfo userApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void settingsListBlockedAppsFirstAndTapsRewriteTheWhitelist() throws Exception {
        shadowOf(app.getPackageManager()).installPackage(userApp("com.example.chat", "Chat"));
        shadowOf(app.getPackageManager()).installPackage(userApp("com.whatsapp", "WhatsApp"));
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The app list loads on a pool thread and comes back on the main one: up to 10 s of real time.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();

        // Stays -1 until a separator is met, so app rows seen before it count as blocked.
        int separator = -1;
        int chat = -1;
        for (int i = 0; i < activity.displayItems.size(); i++) {
            AppItem item = activity.displayItems.get(i);
            // Rows of type 1 are separators; every app row before one must be checked and every
            // row after it unchecked.
            if (item.getType() == 1) {
                separator = i;
            } else {
                // Blocked (checked) apps above the separator, allowed ones below.
                assertEquals(separator < 0, item.isClick());
                if ("com.example.chat".equals(item.getPkgName())) chat = i;
            }
        }
        // The test chat app must sit in the blocked part, and the first row after the separator
        // must be allowed.
        assertTrue(chat >= 0 && separator > chat);
        assertFalse(activity.displayItems.get(separator + 1).isClick());

        // Scrolling and idling binds the row's view holder so its check icon can be clicked.
        list.scrollToPosition(chat);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(chat);
        assertNotNull(holder);
        holder.itemView.findViewById(R.id.iv_click).performClick();
        // The whitelist is one comma-separated string; after the tap it must hold both installed
        // apps and no "null" entry from an unset package name.
        Set<String> white = new HashSet<>(Arrays.asList(MMKV.defaultMMKV().decodeString("notification_white_key", "").split(",")));
        assertTrue(white.contains("com.example.chat"));
        assertTrue(white.contains("com.whatsapp"));
        assertFalse(white.contains("null"));
    }

    @Test
    public void switchOffStoresTheStateAndCoversTheList() {
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        View cover = activity.findViewById(R.id.view_float);
        assertEquals(View.GONE, cover.getVisibility());
        // Turning the switch off stores false and shows the cover over the list; turning it on
        // stores true and hides it.
        activity.findViewById(R.id.sw_nc).performClick();
        assertFalse(MMKV.defaultMMKV().decodeBool("quiet_notifications_switch", true));
        assertEquals(View.VISIBLE, cover.getVisibility());
        activity.findViewById(R.id.sw_nc).performClick();
        assertTrue(MMKV.defaultMMKV().decodeBool("quiet_notifications_switch", false));
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void appNamesSortTheSameWhicheverWayTheyAreCompared() {
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        AppItem spaced = new AppItem();
        spaced.setAppName("File Manager");
        AppItem joined = new AppItem();
        joined.setAppName("FileManager");
        // A consistent comparator gives opposite signs when its arguments swap; two names that
        // differ only by a space are the case checked.
        assertEquals(-Integer.signum(activity.appNameComparator.compare(spaced, joined)),
                Integer.signum(activity.appNameComparator.compare(joined, spaced)));
    }

    @Test
    public void accessHintDialogTakesADoubleTap() {
        NotificationPermissionDialog dialog = new NotificationPermissionDialog(app);
        dialog.show();
        View root = dialog.findViewById(R.id.root_layout);
        // Two taps on the root layout dismiss the dialog.
        root.performClick();
        root.performClick();
        assertFalse(dialog.isShowing());
    }
}
