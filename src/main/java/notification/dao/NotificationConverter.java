package notification.dao;

import app.booster.cleaner.junk.photo.fast.main.notification.model.NotificationData;
import com.google.gson.Gson;

public class NotificationConverter {

    /**
     * Serialises the object to JSON with a new Gson instance; null input gives null, which the DAO
     * binds as SQL NULL.
     */
    public static String converter(NotificationData notificationData) {
        if (notificationData == null)
            return null;
        Gson gson = new Gson();
        return gson.toJson(notificationData);
    }


}
