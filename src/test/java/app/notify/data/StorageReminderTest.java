/*
 * Checks that NotificationHelper posts its storage reminder once even when checkNotify runs twice,
 * and that tapping it starts MainActivity with from_request set.
 */
package app.notify.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dordeto.clean.photo.junk.fast.booster.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StorageReminderTest {

    @Test
    public void reminderIsPostedOnceADayAndOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        // The singleton is cleared so no state from an earlier test carries over.
        NotificationHelper.instance = null;
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        NotificationHelper.getInstance().checkNotify(app);
        // A second check in the same run must not post another notification.
        NotificationHelper.getInstance().checkNotify(app);

        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        // Reads the intent held inside the notification's PendingIntent.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("from_notification", tap.getStringExtra("from_request"));
    }
}
