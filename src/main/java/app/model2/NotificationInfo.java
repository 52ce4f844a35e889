/*
 * Holds one notification and is Parcelable so it can be passed between Android components.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order, so a field added
 * or moved must change in both, or each later field is read from the wrong place. equals and
 * hashCode use only id, notification id, title, content, package name and post time. Type, key,
 * tag, the boolean flags and the nested detail therefore do not affect equality.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class NotificationInfo implements Parcelable{
    /**
     * Boxed so it can be null; writeValue records the null and readValue restores it.
     */
    public Long id;
    public int notificationId;
    public int type = 0;
    public String notificationTitle;
    public String notificationContent;
    public NotificationDetail notification;
    public boolean clearable;
    public String packageName;
    public boolean settings = false;
    public boolean quietnotification = false;
    public String time;
    public long postTime;
    public String key;
    public String tag;

    public NotificationInfo() {
    }

    public NotificationInfo(Parcel in) {
        // Each read here must match the write at the same position in writeToParcel.
        id = (Long) in.readValue(Long.class.getClassLoader());
        notificationId = in.readInt();
        type = in.readInt();
        notificationTitle = in.readString();
        notificationContent = in.readString();
        // NotificationDetail's class loader lets readParcelable build the nested object.
        notification = in.readParcelable(NotificationDetail.class.getClassLoader());
        // Booleans travel as one byte each; any non-zero byte reads back as true.
        clearable = in.readByte() != 0;
        packageName = in.readString();
        settings = in.readByte() != 0;
        quietnotification = in.readByte() != 0;
        time = in.readString();
        postTime = in.readLong();
        key = in.readString();
        tag = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel in) {
            return new NotificationInfo(in);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getTime() {
        return time;
    }

    public boolean isSettings() {
        return settings;
    }

    public boolean isQuietnotification() {
        return quietnotification;
    }

    public int getType() {
        return type;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public NotificationDetail getNotification() {
        return notification;
    }

    public boolean isClearable() {
        return clearable;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotificationInfo)) return false;
        NotificationInfo that = (NotificationInfo) o;
        // Objects.equals lets two null ids, titles, contents or package names count as equal.
        return getNotificationId() == that.getNotificationId() &&
                getPostTime() == that.getPostTime() &&
                Objects.equals(getId(), that.getId()) &&
                Objects.equals(getNotificationTitle(), that.getNotificationTitle()) &&
                Objects.equals(getNotificationContent(), that.getNotificationContent()) &&
                Objects.equals(getPackageName(), that.getPackageName());
    }

    @Override
    public int hashCode() {
        // Hashes the same six values equals compares, so equal objects get equal hashes.
        return Objects.hash(getId(), getNotificationId(), getNotificationTitle(), getNotificationContent(), getPackageName(), getPostTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue rather than writeLong because id may be null.
        dest.writeValue(id);
        dest.writeInt(notificationId);
        dest.writeInt(type);
        dest.writeString(notificationTitle);
        dest.writeString(notificationContent);
        // The caller's flags are passed on to the nested Parcelable.
        dest.writeParcelable(notification, flags);
        dest.writeByte((byte) (clearable ? 1 : 0));
        dest.writeString(packageName);
        dest.writeByte((byte) (settings ? 1 : 0));
        dest.writeByte((byte) (quietnotification ? 1 : 0));
        dest.writeString(time);
        dest.writeLong(postTime);
        dest.writeString(key);
        dest.writeString(tag);
    }
}
