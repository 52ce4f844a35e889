/*
 * Declares two storage operations: inserting notification records and getting their row ids back,
 * and deleting all of them.
 */
package notification.dao;

import app.model2.NotificationInfo;

public interface NotificationDao {

    long[] save(NotificationInfo... notificationInfo);

    void deleteAll();
}
