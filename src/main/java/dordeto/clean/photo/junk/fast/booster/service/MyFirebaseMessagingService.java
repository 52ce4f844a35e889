/*
 * Turns incoming Firebase Cloud Messaging messages into a notification that opens SplashActivity.
 * A message is dropped if the notify preference is off, or if the app was entered within the last
 * ten hours. The title and body come from the notification payload when it has a body, and from
 * the data map otherwise. A refreshed token is only logged. MyWorker reports success immediately.
 */
package dordeto.clean.photo.junk.fast.booster.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util.Logger;

import app.helper.StringBuilderHelper;

import app.saver.PreferenceHelper;

import dordeto.clean.photo.junk.fast.booster.R;
import dordeto.clean.photo.junk.fast.booster.activity.SplashActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d("MyFirebaseMsgService", StringBuilderHelper.newBuilder("From: ").append(remoteMessage.getFrom()).toString());

        // The window is 10*60*60*1000L = 36,000,000 ms. If the app was entered 11 hours ago, the
        // difference is 39,600,000 ms and the message is shown. A missing last-enter time defaults
        // to now, which gives a difference of about 0, so the message is dropped.
        if (PreferenceHelper.getInt("clean_pref_key_is_notify_enable", 1) <= 0 || System.currentTimeMillis() - PreferenceHelper.getLong("clean_pref_key_last_enter_app_time", System.currentTimeMillis()) < 10 * 60 * 60 * 1000L) {
            return;
        }
        String title = "";
        String body = "";
        // A notification payload whose body is null falls through to the data map. Either key may
        // be missing there, in which case the title or body is null.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        } else {
            title = remoteMessage.getData().get("title");
            body = remoteMessage.getData().get("body");
        }

        sendNotification(title, body);
    }

    @Override
    public void onNewToken(String token) {
        Logger.d("MyFirebaseMsgService", "Refreshed token: " + token);
        handleTokenRefresh();
    }

    public final void handleTokenRefresh() {
    }

    public final void sendNotification(String title, String messageBody) {
        Logger.d("MyFirebaseMsgService", "MyFirebaseMessagingService sendNotification title: " + title +
                ", messageBody: " + messageBody);

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE stops the receiving side from changing the intent, and Android 12 and
        // later require a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android 8.0 and later the channel is created on each message, using the message title
        // as its name. Creating an existing channel id again only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    title,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The notification id is fixed, so each new message replaces the previous notification
        // instead of adding another.
        notificationManager.notify(20230605 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * A WorkManager worker whose doWork does nothing and always returns success.
     */
    public static class MyWorker extends Worker {

        public MyWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public ListenableWorker.Result doWork() {
            return ListenableWorker.Result.success();
        }
    }
}
