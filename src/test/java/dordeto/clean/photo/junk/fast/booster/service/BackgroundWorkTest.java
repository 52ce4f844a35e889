/*
 * Each test fires a trigger and reads what it left behind: PreferenceHelper values, the global
 * preferences, the notification database, the registered receivers and the shadow alarm and
 * notification managers. Much of the work runs on other threads, so settle and waitFor alternate
 * 100 ms main-looper idles with short real sleeps, waitFor stopping as soon as its condition
 * holds. The notification database singleton is cleared before each test, and the param test
 * points the server URL at a local HTTP server, restoring the property afterwards.
 */
package dordeto.clean.photo.junk.fast.booster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;


import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.boost.BoostContext;
import app.config.ParamInitializer;
import app.receiver.CommonReceiver;
import app.receiver.InstallReferrerReceiver;
import app.saver.PreferenceHelper;
import app.util.LanguageManager;
import dordeto.clean.photo.junk.fast.booster.ApplicationEx;
import dordeto.clean.photo.junk.fast.booster.activity.SplashActivity;
import dordeto.clean.photo.junk.fast.booster.util.AutoUtil;
import lib.clean.booster.junk.cooler.saver.clean.notificationclean.database.NotificationItemDatabase;

/**
 * The app's background work from its real triggers: the started service, its alarm, system and
 * referrer broadcasts, the permission trampoline and delivered pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // An earlier test's database, opened for its own application, would still hold its rows.
        NotificationItemDatabase.instance = null;
    }

    @Test
    public void localServiceSavesTheGuideRegistersReceiversAndSetsTheAlarm() {
        // Creating the service, without starting it, is enough to register both receivers and
        // schedule the alarm.
        Robolectric.buildService(LocalService.class).create();

        boolean common = false;
        boolean referrer = false;
        // Each flag turns true once any registered receiver of that type is seen.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            common |= wrapper.getBroadcastReceiver() instanceof CommonReceiver;
            referrer |= wrapper.getBroadcastReceiver() instanceof InstallReferrerReceiver;
        }
        assertTrue(common);
        assertTrue(referrer);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm repeats every 90 minutes and fires the COMMON_CHECK_24 broadcast.
        assertEquals(90 * 60 * 1000L, alarm.interval);
        assertEquals("android.intent.action.COMMON_CHECK_24", shadowOf(alarm.operation).getSavedIntent().getAction());

        // The guide row is written off the main thread, so the test waits until exactly one row
        // with its id exists.
        waitFor(() -> guideItems() == 1);
    }

    @Test
    public void commonCheckRefreshesParamsOnlyFourMinutesAfterStart() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // A loopback server on a free port records each request path and answers 500 with no body,
        // so the app's request is seen without a real backend.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        // Points the param requests at the local server; the previous value is kept so finally can
        // put it back.
        String urlBefore = System.setProperty(ParamInitializer.SERVER_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort());
        try {
            Robolectric.buildService(LocalService.class).create();
            PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
            // A last-update time of zero makes the refresh due by that measure, leaving time since
            // start as the gate under test.
            PreferenceHelper.putLong("update_server_param_time", 0);

            // One minute after start the alarm must not request app params; five minutes after, it
            // must, so the cut-off lies between them.
            ApplicationEx.startTime = System.currentTimeMillis() - 60 * 1000;
            alarm.send();
            // settle gives a request time to arrive, so its absence means none was sent.
            settle();
            assertFalse(requests.contains("/serv/usr/appparam"));

            ApplicationEx.startTime = System.currentTimeMillis() - 5 * 60 * 1000;
            alarm.send();
            waitFor(() -> requests.contains("/serv/usr/appparam"));
        } finally {
            server.stop(0);
            System.setProperty(ParamInitializer.SERVER_URL_PROPERTY, urlBefore);
        }
    }

    @Test
    public void aRecreatedServiceHasItsReceiversOnce() {
        ServiceController<LocalService> first = Robolectric.buildService(LocalService.class).create();
        int registered = shadowOf(app).getRegisteredReceivers().size();
        // Destroyed and created again, as the sticky restart does.
        first.destroy();
        Robolectric.buildService(LocalService.class).create();
        assertEquals(registered, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void dayDreamStateFollowsTheSystemBroadcasts() {
        Robolectric.buildService(LocalService.class).create();
        // Dreaming start sets the stored flag and user present clears it; settle lets each
        // broadcast reach the receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_DREAMING_STARTED));
        settle();
        assertTrue(PreferenceHelper.getBoolean("clean_pref_key_day_dream_status", false));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        settle();
        assertFalse(PreferenceHelper.getBoolean("clean_pref_key_day_dream_status", true));
    }

    @Test
    public void referrerIsStoredAsChannelAndSubChannel() {
        SharedPreferences prefs = ApplicationEx.getInstance().getGlobalSettingPreference();

        // Referrers arrive URL-encoded and are decoded before parsing; the space in the
        // sub-channel is stored as an underscore, while the saved raw referrer keeps it and from
        // repeats the channel.
        referrer("channel%3Dpartner%26sub_ch%3Dspring%20sale");
        assertEquals("partner", prefs.getString("channel", null));
        assertEquals("spring_sale", prefs.getString("sub_ch", null));
        assertEquals("partner", prefs.getString("from", null));
        assertEquals("channel=partner&sub_ch=spring sale", prefs.getString("referrer", null));

        // A gclid referrer maps to the lion_adw channel with campaignid as sub-channel.
        referrer("gclid%3Dx%26campaignid%3D42");
        assertEquals("lion_adw", prefs.getString("channel", null));
        assertEquals("42", prefs.getString("sub_ch", null));

        // A Play organic referrer maps to gp_new with an empty sub-channel.
        referrer("utm_source%3Dgoogle-play%26utm_medium%3Dorganic");
        assertEquals("gp_new", prefs.getString("channel", null));
        assertEquals("", prefs.getString("sub_ch", null));
    }

    @Test
    public void autoUtilOpensTheSettingsPageOfTheAskedPermission() {
        // With open 2 and no overlay permission, AutoUtil opens the overlay settings page; once
        // granted, it opens nothing and finishes.
        AutoUtil overlay = Robolectric.buildActivity(AutoUtil.class, new Intent(app, AutoUtil.class).putExtra("open", 2)).setup().get();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(overlay).getNextStartedActivityForResult().intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        AutoUtil granted = Robolectric.buildActivity(AutoUtil.class, new Intent(app, AutoUtil.class).putExtra("open", 2)).setup().get();
        assertNull(shadowOf(granted).getNextStartedActivityForResult());
        assertTrue(granted.isFinishing());

        // open 3 opens the notification listener settings.
        AutoUtil listener = Robolectric.buildActivity(AutoUtil.class, new Intent(app, AutoUtil.class).putExtra("open", 3)).setup().get();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(listener).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void homeKeyStopsThePermissionPolling() {
        Activity saver = Robolectric.buildActivity(Activity.class).setup().get();
        // autoGo with 2 starts AutoUtil, which opens the overlay settings and sets homeKeyPressed
        // while it polls for the grant.
        BoostContext.getInstance().getBatterySaverActivityCallBack().autoGo(saver, 2);
        Intent open = shadowOf(saver).getNextStartedActivityForResult().intent;
        AutoUtil auto = Robolectric.buildActivity(AutoUtil.class, open).setup().get();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(auto).getNextStartedActivityForResult().intent.getAction());
        assertTrue(AutoUtil.homeKeyPressed);

        // A close-system-dialogs broadcast with reason homekey must stop the polling and clear the
        // flag.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        waitFor(() -> !AutoUtil.homeKeyPressed);
        // With the polling stopped, a later grant reopens nothing.
        settle();
        ShadowSettings.setCanDrawOverlays(true);
        settle();
        int reopened = 0;
        // Counts AutoUtil launches other than the first; any would mean the polling reopened the
        // app after the grant.
        for (Intent started; (started = shadowOf(saver).getNextStartedActivity()) != null; ) {
            if (started != open && started.getComponent() != null && AutoUtil.class.getName().equals(started.getComponent().getClassName())) {
                reopened++;
            }
        }
        assertEquals(0, reopened);
    }

    @Test
    public void usageAccessPollingWaitsForTheGrant() {
        Activity apps = Robolectric.buildActivity(Activity.class).setup().get();
        // As on a phone, usage access is not granted until the user grants it.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_DEFAULT leaves usage access ungranted, so after autoGo with 1 the flag stays set.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        BoostContext.getInstance().getBatterySaverActivityCallBack().autoGo(apps, 1);
        settle();
        // Nothing is reopened before the user grants usage access.
        assertTrue(AutoUtil.homeKeyPressed);

        // Switching to MODE_ALLOWED lets the poll notice the grant and clear the flag.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        waitFor(() -> !AutoUtil.homeKeyPressed);
    }

    @Test
    public void pushIsShownOnlyWhenEnabledAndTheAppWasLeftLongAgo() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteMessage message = new RemoteMessage.Builder("sender").setNotification("Junk", "Clean me").build();
        service.onNewToken("token-1");

        // Notifications enabled but the app left one hour ago: nothing shown. Then left eleven
        // hours ago but disabled: still nothing. Only with both does the push appear.
        PreferenceHelper.putInt("clean_pref_key_is_notify_enable", 1);
        PreferenceHelper.putLong("clean_pref_key_last_enter_app_time", System.currentTimeMillis() - 60 * 60 * 1000L);
        service.onMessageReceived(message);
        assertEquals(0, shadowOf(manager).size());

        PreferenceHelper.putInt("clean_pref_key_is_notify_enable", 0);
        PreferenceHelper.putLong("clean_pref_key_last_enter_app_time", System.currentTimeMillis() - 11 * 60 * 60 * 1000L);
        service.onMessageReceived(message);
        assertEquals(0, shadowOf(manager).size());

        PreferenceHelper.putInt("clean_pref_key_is_notify_enable", 1);
        service.onMessageReceived(message);
        // The push is looked up under the service's fixed notification id; its text becomes the
        // content text and tapping it opens SplashActivity.
        Notification shown = shadowOf(manager).getNotification(20230605);
        assertNotNull(shown);
        assertEquals("Clean me", shadowOf(shown).getContentText().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void localeChangeReloadsTheDefaultLocale() {
        // With the qualifiers set to fr, the locale-changed broadcast makes LanguageManager reload
        // its default locale as French.
        RuntimeEnvironment.setQualifiers("fr");
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        settle();
        assertEquals(Locale.FRENCH.getLanguage(), LanguageManager.getInstance(app).defaultLocale.getLanguage());
    }

    private void referrer(String value) {
        // setPackage aims the broadcast at this app; idling the main looper delivers it before the
        // caller reads preferences.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int guideItems() {
        // Counts rows holding the guide's notification id; try-with-resources closes the cursor
        // either way.
        try (Cursor cursor = NotificationItemDatabase.getDatabase(app).getOpenHelper().getReadableDatabase()
                .query("SELECT notification_id FROM notification_item WHERE notification_id = -1349")) {
            return cursor.getCount();
        }
    }

    private static void settle() {
        // Ten rounds of 100 ms looper time and 30 ms sleep: one second of simulated time and about
        // 0.3 s real, for work that must have had the chance to run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 300 rounds, about 30 s of looper time and 7.5 s of sleep; the check comes first,
        // so a condition already true returns at once, and the last miss fails the test.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
