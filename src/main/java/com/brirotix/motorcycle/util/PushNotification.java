/*
 * Posts a high-priority notification that opens MainActivity when tapped and groups it under a
 * shared summary. showUp returns quietly if the title or body is blank or the notification
 * permission is missing. Otherwise it builds the notification and, on API 26 and later, creates
 * the channel. It posts the notification under a time-derived ID, then on API 24 and later
 * re-posts the group summary under the fixed NOTIFICATION_SUMMARY_ID.
 */
package com.brirotix.motorcycle.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.brirotix.motorcycle.MainActivity;
import com.brirotix.motorcycle.R;

public class PushNotification {

    /**
     * The item builder, the summary builder and the channel created below all use this ID, so they
     * must stay the same on API 26 and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "wizer_channel";
    static final String NOTIFICATION_CHANNEL_NAME = "Wizer Notifications";

    public static final String NOTIFICATION_GROUP_ID = "wizer_group";
    /**
     * This ID is fixed, so each call replaces the previous summary rather than adding another.
     */
    public static final int NOTIFICATION_SUMMARY_ID = 1000;

    /**
     * Show push notification .
     */
    public static void showUp(Context ctt, String title, String body, boolean showInScreen){

        // this is check for title and body is not null
        if (title == null || title.trim().isEmpty() || body == null || body.trim().isEmpty())
            return;

        // this is check for access permission to notification
        if (ActivityCompat.checkSelfPermission(ctt, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            return;

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctt);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctt, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.wizer_v)
                .setColor(ContextCompat.getColor(ctt, R.color.black))
                .setAutoCancel(showInScreen)
                .setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH)
        /*For Api 24 and higher*/.setGroup(NOTIFICATION_GROUP_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body));


        Intent intent = new Intent(ctt, MainActivity.class);
        // With these flags, a MainActivity already at the top of the task is reused instead of a
        // new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent,
        // updated with this intent. FLAG_IMMUTABLE is required on API 31 and later.
        PendingIntent pendingItent = PendingIntent.getActivity(
                ctt, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        if (pendingItent != null) {
            try{
                builder.setContentIntent(pendingItent);
            }
            catch (Exception e){
                Log.e("PushNotification Error",e.toString());
            }
        }

        // API 26 (Oreo) and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // ساخت کانال نوتیفیکیشن
            NotificationChannel channel =
                    new NotificationChannel(
                            NOTIFICATION_CHANNEL_ID,
                            NOTIFICATION_CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_HIGH
                    );

            // This channel is created again on every call, and creating one whose ID already
            // exists does not reset its settings.
            channel.enableLights(true);
            channel.enableVibration(true);

            //ایجاد کانال نوتیفیکیشن
            notificationManager.createNotificationChannel(channel);

        }

        // نمایش نوتیفیکین
        int notifyId = (int) System.currentTimeMillis();
        // The ID is the current time in milliseconds cast to int, so calls in different
        // milliseconds post separate notifications, while two in the same millisecond replace each
        // other.
        notificationManager.notify(notifyId, builder.build());

        // اگر نسخه اندروید 7+ باشد فقط همان عنوان کلی
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(ctt, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.wizer_v)
                    .setColor(ContextCompat.getColor(ctt, R.color.black))
                    .setAutoCancel(true)
                    .setGroup(NOTIFICATION_GROUP_ID)
                    .setGroupSummary(true);

            // The summary has no title or text of its own and is cancelled when tapped.
            notificationManager.notify(NOTIFICATION_SUMMARY_ID, summaryBuilder.build());
        }

    }

}
