/*
 * Serializes a notification detail to a JSON string with Gson, returning null for null input,
 * which the DAO binds as SQL NULL.
 */
package notification.dao;

import app.model2.NotificationDetail;
import com.google.gson.Gson;

public class NotificationConverter {

    public static String converter(NotificationDetail notificationData) {
        if (notificationData == null)
            return null;
        Gson gson = new Gson();
        return gson.toJson(notificationData);
    }


}
