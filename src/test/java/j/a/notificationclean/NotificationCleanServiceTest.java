/*
 * Drives NotificationCleanService under Robolectric by adding notifications to its shadow
 * listener's active list, then checks which notifications stay active and what the
 * notification_item table holds. Each test starts with a new service, a cleared database
 * singleton, and MMKV set so com.example.allowed is allow-listed and the quiet switch is on. post
 * returns the service's own StatusBarNotification for what it added, and active searches the
 * active list by package. stored reads the table as a count-prefixed string, polling because saves
 * may land after the call that causes them.
 */
package j.a.notificationclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.service.notification.StatusBarNotification;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.concurrent.FutureTask;

import app.model2.NotificationDetail;
import app.model2.NotificationInfo;
import dordeto.clean.photo.junk.fast.booster.activity.ResultActivity;
import lib.clean.booster.junk.cooler.saver.clean.notificationclean.database.NotificationItemDatabase;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanServiceTest {
    Application app;
    ServiceController<NotificationCleanService> controller;
    NotificationCleanService service;
    ShadowNotificationListenerService shadow;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Drops the database instance an earlier test left in the static field, so this test does
        // not reuse it.
        NotificationItemDatabase.instance = null;
        controller = Robolectric.buildService(NotificationCleanService.class).create();
        service = controller.get();
        shadow = Shadow.extract(service);
        MMKV.defaultMMKV().encode("notification_white_key", "com.example.allowed");
        MMKV.defaultMMKV().encode("quiet_notifications_switch", true);
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Closed and cleared here as well as in setUp, so no open database outlives the test.
        if (NotificationItemDatabase.instance != null) {
            NotificationItemDatabase.instance.close();
            NotificationItemDatabase.instance = null;
        }
    }

    StatusBarNotification post(String pkg, String title) {
        Notification n = new Notification.Builder(app, "c").setContentTitle(title).setContentText("text").build();
        String key = shadow.addActiveNotification(pkg, 7, n);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                return sbn;
            }
        }
        // Reached only when the key the shadow gave is missing from the service's active list; the
        // key becomes the message.
        throw new AssertionError(key);
    }

    boolean active(String pkg) {
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getPackageName().equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /** Runs a query off the main thread (Room refuses it there) once the saves have landed. */
    static String stored(long rows) throws Exception {
        // Gives the saves up to 5000 ms; after that the last result is returned as it is, so the
        // assertion fails with the real table content instead of the test hanging.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            FutureTask<String> task = new FutureTask<>(() -> {
                try (Cursor c = NotificationItemDatabase.getDatabase(RuntimeEnvironment.getApplication())
                        .query("SELECT package_name, notification_title, notification FROM notification_item", null)) {
                    StringBuilder sb = new StringBuilder();
                    while (c.moveToNext()) {
                        sb.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append(';');
                    }
                    // Count first, then package|title|notification for each row, each row ending
                    // in ';'. One row for package p titled T with no detail reads "1:p|T|null;".
                    return c.getCount() + ":" + sb;
                }
            });
            new Thread(task).start();
            String result = task.get();
            // Example: stored(1) sees "0:" while the save is pending, sleeps 20 ms and queries
            // again until "1:" appears or the deadline passes.
            if (result.startsWith(rows + ":") || System.currentTimeMillis() > end) {
                return result;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void blockedAppsNotificationIsCancelledAndStoredAllowedOneStays() throws Exception {
        service.onNotificationPosted(post("com.example.blocked", "Sale"));
        service.onNotificationPosted(post("com.example.allowed", "Hello"));
        // The app's own package is not on the allow list, yet its notification stays active.
        service.onNotificationPosted(post(app.getPackageName(), "Own"));

        assertTrue(!active("com.example.blocked"));
        assertTrue(active("com.example.allowed"));
        assertTrue(active(app.getPackageName()));
        // Only the cancelled notification is stored, and its third column is null; the round-trip
        // test shows an empty NotificationDetail stored as {}.
        assertEquals("1:com.example.blocked|Sale|null;", stored(1));
    }

    @Test
    public void switchOffLeavesEveryNotification() throws Exception {
        MMKV.defaultMMKV().encode("quiet_notifications_switch", false);
        service.onNotificationPosted(post("com.example.blocked", "Sale"));
        assertTrue(active("com.example.blocked"));
        assertEquals("0:", stored(0));
    }

    @Test
    public void listBroadcastCleansActiveOnesAndShowsTheCountDeleteAllEmptiesTheTable() throws Exception {
        // Added to the active list only, without onNotificationPosted, so the broadcast, not
        // arrival, is what cleans these.
        post("com.example.blocked", "One");
        post("com.example.other", "Two");
        post("com.example.allowed", "Three");
        app.sendBroadcast(new Intent("com.neat.app.ACTION_LIST_NOTIFICATION"));
        // Runs the broadcast's receiver, and whatever it queued on the main looper, before the
        // checks.
        ShadowLooper.idleMainLooper();

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(4, result.getIntExtra("result_type", 0));
        // "2" counts com.example.blocked and com.example.other; the allowed package's notification
        // is left and not counted.
        assertEquals("2", result.getStringExtra("result_value"));
        assertTrue(active("com.example.allowed"));
        assertTrue(stored(2).startsWith("2:"));

        app.sendBroadcast(new Intent("com.neat.app.ACTION_DELETE_ALL_NOTIFICATION"));
        ShadowLooper.idleMainLooper();
        assertEquals("0:", stored(0));
    }

    @Test
    public void daoRoundTripStoresTheDetailAsJson() throws Exception {
        NotificationInfo info = new NotificationInfo();
        info.setPackageName("com.example.dao");
        info.setNotificationTitle("Title");
        info.notification = new NotificationDetail();
        NotificationCleaner.getInstance().saveNotificationItem(info);
        assertEquals("1:com.example.dao|Title|{};", stored(1));
        NotificationCleaner.getInstance().deleteAll();
        assertEquals("0:", stored(0));
    }
}
