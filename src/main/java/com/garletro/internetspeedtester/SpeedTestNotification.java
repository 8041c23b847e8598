/*
 * Runs when the daily alarm scheduled by SplashActivity fires and decides whether to post a
 * reminder notification. It reads speedpref_date, which SplashActivity sets to the launch date. If
 * the value is still no, a high-priority notification that opens MainActivity is posted; otherwise
 * the value is reset to no and nothing is shown. So the first alarm after the app has been opened
 * is skipped, and later alarms post a reminder until the app is opened again.
 */
package com.garletro.internetspeedtester;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class SpeedTestNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        SharedPreferences speedprefkey = context.getSharedPreferences("speedprefkey", Context.MODE_PRIVATE);
        SharedPreferences.Editor speededitor = speedprefkey.edit();
        String curusedate = speedprefkey.getString("speedpref_date", "no");
        if (curusedate.equalsIgnoreCase("no"))
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across
            // notifications, so every tap opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Random ran = new Random();
            // A random id stops each new notification from replacing an earlier one that is still
            // shown, unless two draws collide.
            int notRandom = ran.nextInt();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // On Android 8 and later, the channel must exist before posting. Its id, default,
                // matches the id passed to the builder, and creating a channel that already exists
                // again does no harm.
                String id = "default";
                CharSequence name = "Channel name";
                String description = "Channel description";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                mChannel.setDescription(description);
                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context, "default")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText("Test your internet speed using " + context.getResources().getString(R.string.app_name))
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent);
            Notification notification = notBuilder.build();
            notificationManager.notify(notRandom, notification);
        }
        else
        {
            speededitor.putString("speedpref_date", "no");
            speededitor.commit();
        }
    }
}
