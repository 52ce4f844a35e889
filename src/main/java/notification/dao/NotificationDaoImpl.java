/*
 * Implements the notification DAO on a Room database for the notification_item table. save binds
 * each record's fourteen columns into an INSERT OR ABORT statement and inserts all of them inside
 * one transaction, returning the new row ids in argument order. deleteAll runs a shared DELETE
 * statement in its own transaction. Nullable fields are bound as SQL NULL, booleans as 1 or 0, and
 * the embedded notification detail as Gson JSON text.
 */
package notification.dao;

import app.model2.NotificationInfo;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDaoImpl implements NotificationDao {
  // Database that owns the transactions and compiles the statements used here.
  public final RoomDatabase __db;

  // Compiles its statement from createQuery and binds one record per insert.
  public final EntityInsertionAdapter<NotificationInfo> __insertionAdapterOfNotificationInfo;

  // Shared so the DELETE is compiled once and reused; every acquire must be paired with a release.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationInfo = new EntityInsertionAdapter<NotificationInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a conflicting row, such as a duplicate id, makes the statement fail with
        // an exception instead of being replaced.
        return "INSERT OR ABORT INTO `notification_item` (`id`,`notification_id`,`type`,`notification_title`,`notification_content`,`notification`,`is_clearable`,`package_name`,`is_settings`,`is_quiet_notification`,`time`,`post_time`,`key`,`tag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Bind indices 1 to 14 follow the column order in the query above, so adding or moving a
      // column means changing both places.
      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getNotificationId());
        stmt.bindLong(3, value.getType());
        if (value.getNotificationTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNotificationTitle());
        }
        if (value.getNotificationContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNotificationContent());
        }
        // The detail object is stored as JSON text; the converter returns null for a null detail,
        // which becomes SQL NULL.
        final String notificationJson = NotificationConverter.converter(value.getNotification());
        if (notificationJson == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, notificationJson);
        }
        // Booleans are stored as integers, with true as 1 and false as 0.
        final int clearable = value.isClearable() ? 1 : 0;
        stmt.bindLong(7, clearable);
        if (value.getPackageName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPackageName());
        }
        final int settings = value.isSettings() ? 1 : 0;
        stmt.bindLong(9, settings);
        final int quiet = value.isQuietnotification() ? 1 : 0;
        stmt.bindLong(10, quiet);
        if (value.getTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTime());
        }
        stmt.bindLong(12, value.postTime);
        if (value.getKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getKey());
        }
        if (value.getTag() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTag());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<NotificationInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `notification_item` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<NotificationInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `notification_item` SET `id` = ?,`notification_id` = ?,`type` = ?,`notification_title` = ?,`notification_content` = ?,`notification` = ?,`is_clearable` = ?,`package_name` = ?,`is_settings` = ?,`is_quiet_notification` = ?,`time` = ?,`post_time` = ?,`key` = ?,`tag` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationInfo value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getNotificationId());
        stmt.bindLong(3, value.getType());
        if (value.getNotificationTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNotificationTitle());
        }
        if (value.getNotificationContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNotificationContent());
        }
        final String notificationJson = NotificationConverter.converter(value.getNotification());
        if (notificationJson == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, notificationJson);
        }
        final int clearable = value.isClearable() ? 1 : 0;
        stmt.bindLong(7, clearable);
        if (value.getPackageName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPackageName());
        }
        final int settings = value.isSettings() ? 1 : 0;
        stmt.bindLong(9, settings);
        final int quiet = value.isQuietnotification() ? 1 : 0;
        stmt.bindLong(10, quiet);
        if (value.getTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTime());
        }
        stmt.bindLong(12, value.postTime);
        if (value.getKey() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getKey());
        }
        if (value.getTag() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTag());
        }
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getId());
        }
      }
    };
    // Compiled on first use and reused across deleteAll calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notification_item";
        return _query;
      }
    };
  }

  @Override
  public long[] save(NotificationInfo... notificationInfo) {
    // Room throws here if this thread is inside a suspending transaction, where a blocking
    // transaction is not allowed.
    __db.assertNotSuspendingTransaction();
    // All records go into one transaction: if any insert throws, setTransactionSuccessful is
    // skipped and every earlier insert of this call is rolled back.
    __db.beginTransaction();
    try {
      // Returns one row id per argument, in argument order; a call with no arguments returns an
      // empty array.
      long[] _result = __insertionAdapterOfNotificationInfo.insertAndReturnIdsArray(notificationInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only when the transaction was marked successful, and otherwise
      // rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement is returned
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row in the table; the count of affected rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // No type converters are declared for this DAO, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
