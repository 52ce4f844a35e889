/*
 * Plain holder for a notification's title, body text and numeric type, which the sender also uses
 * as the notification ID.
 */
package app.notify.data;

public class NotificationContent {

    public String title;
    public int type;
    public String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
