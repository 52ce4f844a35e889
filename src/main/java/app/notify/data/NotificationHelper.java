/*
 * Builds and posts a storage reminder that shows how full device storage is and opens MainActivity
 * when tapped. processNotification turns total and used storage into a percentage for the text. On
 * Android 8 and later it also creates a channel. It then posts the notification and records the
 * send time under two keys. checkNotify gates it: at most one send goes through per calendar day,
 * and only while the app may post notifications. Callers share one instance from getInstance,
 * which keeps the application context taken when it is built.
 */
package app.notify.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.tencent.mmkv.MMKV;

import app.animation.StorageUtils;
import app.util.TimeUtils;
import app.saver.PreferenceHelper;
import app.util.Logger;

import dordeto.clean.photo.junk.fast.booster.ApplicationEx;
import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.MainActivity;

public class NotificationHelper {

    public static NotificationHelper instance;

    public Context context ;

    public NotificationHelper(){
        // The application context lives as long as the process, so the shared instance can keep it
        // without holding on to an activity.
        context = ApplicationEx.getInstance().getApplicationContext();
    }

    public void processNotification() {
        // With no context, nothing is posted and no send time is recorded.
        if (context == null) {
            Logger.logDebug("notify_task", "notify_task processNotification mContext is null ");
            return;
        }
        StorageUtils.setTotalAndUsedSize(ApplicationEx.getInstance());
        // 手机总存储
        long totalInternalStorage = StorageUtils.getTotalSize();
        // 手机已使用存储
        long usedInternalStorage = StorageUtils.getUsedSize();

        // Clamping keeps the percentage at or below 100.
        if (usedInternalStorage > totalInternalStorage) {
            usedInternalStorage = totalInternalStorage;
        }
        /**
         * 已使用手机存储占比
         */
        int usePercent = (int) Math.round(usedInternalStorage / (totalInternalStorage * 1.0) * 100.0);

        // usePercent rounds used/total to a whole number, e.g. 48 of 64 gives 0.75 and so "75%".
        // If the total is 0, used is clamped to 0, 0/0.0 is NaN and Math.round gives 0, so "0%".
        String number = usePercent + "%";


        NotificationContent notificationContent = new NotificationContent();
        notificationContent.title = context.getResources().getString(R.string.str_storae_clean);
        notificationContent.content = context.getResources().getString(R.string.main_battery_detial, number);
        // Type 100 is both the channel ID suffix and the notification ID, so each new reminder
        // replaces the one already in the tray.
        notificationContent.setType(100);

        final String title = notificationContent.title;
        final String content = notificationContent.content;


        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("from_request", "from_notification");
        Logger.logDebug("notify_task", "notify_task sendRemindNotification: ");

        int currentVersion = Build.VERSION.SDK_INT;
        // The request code comes from the clock cut to an int, so each send gets its own
        // PendingIntent. Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        int pendingIntentID = (int) System.currentTimeMillis();
        PendingIntent pIntent = PendingIntent.getActivity(
                context,
                pendingIntentID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setTicker("New message")
                .setColor(context.getResources().getColor(R.color.color_FF14D2B8))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic48);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(title);
        bigStyle.bigText(content);

        // 将设置好的样式作为描述信息添加到通知栏布局中
        builder.setStyle(bigStyle);
        // 设置短暂显示出现振动
        builder.setVibrate(new long[]{0, 100, 200, 300});
        // On Android 8 and later the channel, not these builder settings, decides sound and
        // vibration.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pIntent);

        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (currentVersion >= Build.VERSION_CODES.O) {
            // The channel ID never changes, so creating it again on later sends keeps the existing
            // channel and can only update its name.
            String channelID = NotificationHelper.class.getName() + notificationContent.getType();
            NotificationChannel notificationChannel = new NotificationChannel(channelID, title, NotificationManager.IMPORTANCE_DEFAULT);
            //关闭点亮角标
            notificationChannel.setShowBadge(false);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            builder.setChannelId(notificationChannel.getId());
        }
        if (notificationManager != null) {
            notificationManager.notify(notificationContent.getType(), builder.build());
        }
        MMKV.defaultMMKV().encode("last_battery_save_notification_time", System.currentTimeMillis());
        PreferenceHelper.putLong("clean_pref_key_last_notify_time_boost", System.currentTimeMillis());

        Logger.logDebug("2023_wp_NotificationManager", "notification_booster_sent");
    }


    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * locked test stops two threads from both constructing it.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 发送之前的检查
     */
    public void checkNotify(Context context){

        // A stored time of 0 means no check has passed yet. Otherwise, a stored time on today's
        // day number ends the check.
        long lastCheckTime = PreferenceHelper.getLong("last_time_check_notification", 0);
        if (lastCheckTime > 0 &&
                TimeUtils.getTodayDayByMs(System.currentTimeMillis()) == TimeUtils.getTodayDayByMs(lastCheckTime)) {
            return ;
        }
        // The passed context is used only for this check; processNotification posts with the
        // stored application context.
        NotificationManagerCompat compat = NotificationManagerCompat.from(context);
        boolean notificationsEnabled = compat.areNotificationsEnabled();

        // Returns before the time is stored, so the check repeats on later calls the same day
        // while notifications stay disabled.
        if(!notificationsEnabled){
            return;
        }

        processNotification();

        // Stored only after a send, so at most one reminder goes out a day.
        PreferenceHelper.putLong("last_time_check_notification", System.currentTimeMillis());
    }
}
