/*
 * Declares the Room database of stored notifications and hands out one process-wide instance of
 * it, built over the file notification_item.db.
 */
package lib.clean.booster.junk.cooler.saver.clean.notificationclean.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import notification.dao.NotificationDao;

/**
 * Room database of the notifications the cleaner took away (table notification_item). Room finds
 * its implementation, NotificationItemDatabase_Impl, by name.
 */
public abstract class NotificationItemDatabase extends RoomDatabase {

    public static volatile NotificationItemDatabase instance;

    public static NotificationItemDatabase getDatabase(Context context) {
        // Double-checked locking over a volatile field: the first caller builds the database, and
        // later callers skip the lock. The application context keeps no activity alive.
        if (instance == null) {
            synchronized (NotificationItemDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            NotificationItemDatabase.class, "notification_item.db").build();
                }
            }
        }
        return instance;
    }

    public abstract NotificationDao getNotificationItemDao();
}
