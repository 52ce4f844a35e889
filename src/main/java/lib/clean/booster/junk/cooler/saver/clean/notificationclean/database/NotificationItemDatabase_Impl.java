/*
 * Supplies what Room's generated code would supply: an open helper that creates the
 * notification_item table at version 1, an invalidation tracker over that table, a bulk delete,
 * and a lazily built NotificationDaoImpl shared by all callers.
 */
package lib.clean.booster.junk.cooler.saver.clean.notificationclean.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import notification.dao.NotificationDao;
import notification.dao.NotificationDaoImpl;

/**
 * The Room implementation of NotificationItemDatabase, in the form Room's generator gives, over
 * the existing NotificationDaoImpl. One table, version 1.
 */
public final class NotificationItemDatabase_Impl extends NotificationItemDatabase {
    /**
     * Booleans are stored as INTEGER NOT NULL, and AUTOINCREMENT lets SQLite assign id when a row
     * is inserted with a null id.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `notification_item` ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `notification_id` INTEGER NOT NULL, `type` INTEGER NOT NULL, "
            + "`notification_title` TEXT, `notification_content` TEXT, `notification` TEXT, "
            + "`is_clearable` INTEGER NOT NULL, `package_name` TEXT, `is_settings` INTEGER NOT NULL, "
            + "`is_quiet_notification` INTEGER NOT NULL, `time` TEXT, `post_time` INTEGER NOT NULL, "
            + "`key` TEXT, `tag` TEXT)";

    public volatile NotificationDao notificationDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) is the schema version. Room stores the identity string below and compares it
        // on open, so changing either without a migration stops an existing database from opening.
        SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_TABLE);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Called by Room when it recreates the schema destructively.
                db.execSQL("DROP TABLE IF EXISTS `notification_item`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Both steps are needed: mDatabase lets the base class run statements, and the
                // tracker setup lets observers learn of changes to notification_item.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Always reports the schema as valid, so Room checks no columns against the
                // entity.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "notification_item_v1");
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(openCallback).build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Lists the tables that observers can watch; a table missing from this list produces no
        // change notifications.
        return new InvalidationTracker(this, "notification_item");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread. The rows are deleted in one transaction, but the table and
        // its AUTOINCREMENT counter remain, so new ids continue after the old ones.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `notification_item`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(NotificationDao.class, NotificationDaoImpl.getRequiredConverters());
        return converters;
    }

    @Override
    public NotificationDao getNotificationItemDao() {
        // Double-checked on a volatile field, so concurrent callers share one DAO.
        if (notificationDao == null) {
            synchronized (this) {
                if (notificationDao == null) {
                    notificationDao = new NotificationDaoImpl(this);
                }
            }
        }
        return notificationDao;
    }
}
