/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing. These two must stay matched, since any field added to one side has to be written and
 * read in the same order on the other.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra detail of a stored notification. It travels inside NotificationInfo (Parcel) and is
 * stored as Gson JSON by NotificationConverter; no member of it is read.
 */
public class NotificationDetail implements Parcelable {

    public NotificationDetail() {
    }

    public NotificationDetail(Parcel in) {
    }

    public static final Creator<NotificationDetail> CREATOR = new Creator<NotificationDetail>() {
        @Override
        public NotificationDetail createFromParcel(Parcel in) {
            return new NotificationDetail(in);
        }

        @Override
        public NotificationDetail[] newArray(int size) {
            return new NotificationDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
