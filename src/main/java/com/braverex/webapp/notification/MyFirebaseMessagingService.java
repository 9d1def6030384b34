/*
 * Turns incoming Firebase data messages into stored records and system notifications. When a
 * message has a data payload and the app setting allows notifications, it sets MainActivity's
 * static retryPending flag. It then saves the title, message and url to the local notification
 * store and posts a high-priority notification that reopens MainActivity when tapped. On API 26
 * and above the notification uses a channel keyed by the group key, created on first use; below
 * that, priority is set on the notification itself.
 */
package com.braverex.webapp.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ShaafiDataYooltech.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.braverex.webapp.activity.MainActivity;
import com.braverex.webapp.data.db.NotificationStore;
import com.braverex.webapp.data.settings.AppSettings;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {

    }

    /**
     * Stores the message before posting it. The caller's notificationId decides replacement:
     * posting under an id already shown replaces that notification. groupKey is the channel id on
     * API 26 and above.
     */
    public void showNotification(Context context, String title, String message, int notificationId,
                                 String groupKey,String url){

        //save notification to database
        NotificationStore dbMsg=new NotificationStore(this);
        // The url goes only into the store; the tap intent built below carries no extras.
        dbMsg.insertMessage(title, message, url);
        NotificationManager notificationManager = null;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        }

        // On API 26 and above the channel's settings govern sound and vibration, so the builder's
        // sound and vibrate calls take effect only on older versions.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder;
        Intent notificationIntent;
        PendingIntent contentIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //API 26 and above
            if (notificationManager.getNotificationChannel(groupKey)==null)
            {
                // The channel is created only when missing, so its name stays the title of the
                // first message received; later titles never rename it. The system takes no empty
                // name, so a message without a title names it "Notifications".
                NotificationChannel notificationChannel = new NotificationChannel(groupKey,TextUtils.isEmpty(title) ? context.getString(R.string.notifications) : title, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(true);
                // Values alternate wait and vibrate times in milliseconds, starting with a wait:
                // 100 off, 200 on, 300 off, and so on, about 2800 ms in all.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                notificationManager.createNotificationChannel(notificationChannel);


            }

            builder = new NotificationCompat.Builder(context, groupKey);

            notificationIntent = new Intent(context, MainActivity.class);
            // If MainActivity is already in the task, the activities above it are cleared and the
            // existing instance receives the intent instead of a new one being created.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);

            builder.setContentTitle(title).setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setColor(Color.WHITE)
                    .setSound(alarmSound)
                    .setAutoCancel(true).setContentIntent(contentIntent)
                    .setTicker(message)
                    .setContentText(message)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
            ;

        }
        //API 25 and below
        else{
            builder = new NotificationCompat.Builder(context, groupKey);

            notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);
            builder.setContentTitle(title).setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setColor(Color.WHITE)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setTicker(message)
                    .setSound(alarmSound)
                    .setContentText(message)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
            ;

        }


        // Posting under an id that is already shown replaces that notification rather than adding
        // another.
        notificationManager.notify(notificationId, builder.build());

    }

    /**
     * Only the data map is read. A message with no data entries shows nothing, and missing keys
     * come through as null.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            AppSettings configSetting = AppSettings.getInstance(this);

            //check whether the user wants to receive notifications
            if (configSetting.isNotificationAllowed()) {
                MainActivity.retryPending=true;
                // The fixed id 10 and group key "0" put every message in one channel and one tray
                // slot, so each new message replaces the last.
                showNotification(this,data.get("title"),data.get("message"),10,"0",data.get("url"));
            }
        }
    }
}
