/*
 * Every posted notification, and on request every notification already on show, goes through
 * cleanNotification. In cleanNotification a stored switch, the clearable flag, the own-package
 * check and a whitelist decide whether it is cancelled and recorded through NotificationCleaner. A
 * runtime receiver, registered in onCreate and removed in onDestroy, takes the list and delete-all
 * broadcasts only while the service exists.
 */
package j.a.notificationclean;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.booster.callback.IntentUtils;
import app.model2.NotificationInfo;
import app.util.Logger;
import notification.whitelist.NotificationWhitelist;

/**
 * The notification cleaner: while quiet_notifications_switch is on, a clearable notification of an
 * app that is not in notification_white_key (and not this app) is cancelled and saved through
 * NotificationCleaner. Its screens talk to it with the ACTION_LIST/ACTION_DELETE_ALL broadcasts.
 */
public class NotificationCleanService extends NotificationListenerService {
    public static final String ACTION_LIST_NOTIFICATION = "com.neat.app.ACTION_LIST_NOTIFICATION";
    public static final String ACTION_DELETE_ALL_NOTIFICATION = "com.neat.app.ACTION_DELETE_ALL_NOTIFICATION";

    public BroadcastReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the two registered actions arrive here, so any action other than the list
                // one means delete-all.
                if (ACTION_LIST_NOTIFICATION.equals(intent.getAction())) {
                    cleanActiveNotifications();
                } else {
                    NotificationCleaner.getInstance().deleteAll();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_LIST_NOTIFICATION);
        filter.addAction(ACTION_DELETE_ALL_NOTIFICATION);
        // The app's own broadcasts only; implicit broadcasts reach no manifest receiver since O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        cleanNotification(sbn);
    }

    /**
     * Applies the switch and the whitelist to the notifications on show; when some were cleared,
     * the result screen (type 4) tells how many.
     */
    public void cleanActiveNotifications() {
        // A null array is treated as nothing to clean.
        StatusBarNotification[] active = getActiveNotifications();
        if (active == null) {
            return;
        }
        int count = 0;
        for (StatusBarNotification sbn : active) {
            if (cleanNotification(sbn)) {
                count++;
            }
        }
        Logger.logDebug("2023_wp_NotificationCleanService", "cleaned notifications: " + count);
        if (count > 0) {
            IntentUtils.toResult(this, 4, count, false);
        }
    }

    /**
     * Cancels and stores one notification when the rules say so; returns whether it did.
     */
    public boolean cleanNotification(StatusBarNotification sbn) {
        MMKV mmkv = MMKV.defaultMMKV();
        // The switch defaults to on, so a missing key means cleaning happens. Non-clearable
        // notifications, such as ongoing ones, and this app's own posts are always left alone.
        if (!mmkv.decodeBool("quiet_notifications_switch", true) || !sbn.isClearable()
                || getPackageName().equals(sbn.getPackageName())) {
            return false;
        }
        Set<String> whiteSet;
        // A stored key, even an empty one, replaces the built-in whitelist. The value is split on
        // commas without trimming, so "a.b,c.d" gives {a.b, c.d}, " c.d" with a leading space
        // matches no package, and an empty string gives only an empty entry.
        if (mmkv.contains("notification_white_key")) {
            whiteSet = new HashSet<>(Arrays.asList(mmkv.decodeString("notification_white_key", "").split(",")));
        } else {
            whiteSet = NotificationWhitelist.getQuietWhiteSet();
        }
        if (whiteSet.contains(sbn.getPackageName())) {
            return false;
        }
        // Cancelled by key before the record is built; the StatusBarNotification object still
        // holds the fields read below.
        cancelNotification(sbn.getKey());

        NotificationInfo info = new NotificationInfo();
        info.setNotificationId(sbn.getId());
        info.setPackageName(sbn.getPackageName());
        // Title and text extras may be absent, so each is stored as null rather than as a string.
        CharSequence title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
        info.setNotificationTitle(title == null ? null : title.toString());
        info.setNotificationContent(text == null ? null : text.toString());
        info.setPostTime(sbn.getPostTime());
        // Always true here, because non-clearable notifications returned early.
        info.clearable = true;
        info.key = sbn.getKey();
        info.tag = sbn.getTag();
        NotificationCleaner.getInstance().saveNotificationItem(info);
        return true;
    }
}
