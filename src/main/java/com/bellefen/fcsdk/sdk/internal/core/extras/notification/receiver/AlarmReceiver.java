/*
 * Handles the SDK's alarm broadcast for one local notification by first updating the stored record
 * and then posting a notification that opens the app's launch activity. A repeating record is
 * re-armed through LocalNotificationScheduler2 at the hour and minute from the extras plus the
 * interval. A one-shot record is deleted from the database. The icon background colour comes from
 * manifest meta-data, falling back to an SDK colour resource.
 */
package com.bellefen.fcsdk.sdk.internal.core.extras.notification.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.os.Build;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.db.DBFetcher;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.internal.NotificationUtil;
import com.bellefen.fcsdk.sdk.internal.repository.entities.notification.LocalNotificationEntity;
import com.bellefen.fcsdk.sdk.internal.LocalNotificationScheduler2;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only the SDK's own alarm action is handled; a null intent or any other action is
        // ignored.
        if (intent != null && "com.bellefen.fcsdk.notification.alarm.ACTION".equals(intent.getAction())) {
            FCLog.d("AlarmReceiver onReceive");
            // Missing extras default to 0 or false, so an intent without the repeat flag takes the
            // one-shot path and deletes its record.
            int id = intent.getIntExtra("id", 0);
            int hour = intent.getIntExtra("hour", 0);
            int minute = intent.getIntExtra("minute", 0);
            long interval = intent.getLongExtra("interval", 0);
            boolean repeat = intent.getBooleanExtra("repeat", false);
            if (repeat) {
                LocalNotificationEntity entity = DBFetcher.query(LocalNotificationEntity.class, id);
                // If the record is gone nothing is rescheduled, but the notification below is
                // still posted.
                if (entity != null) {
                    Calendar time = NotificationUtil.getTimeAtGmt8(hour, minute);
                    long when = time.getTimeInMillis();
                    // Example: if the calendar from NotificationUtil.getTimeAtGmt8 gives T and the
                    // interval is 86,400,000 ms, the next alarm is set for T plus one day.
                    long trigger = when + interval;
                    FCLog.d("local notification trigger at time: " + trigger + " millis.");

                    LocalNotificationScheduler2 scheduler = new LocalNotificationScheduler2(context);
                    scheduler.scheduleAlarm(entity, trigger);
                }
            } else {
                // Deleting one-shot records keeps AlarmBootReceiver, which re-arms every stored
                // record after a boot, from scheduling them again.
                DBFetcher.delete(LocalNotificationEntity.class, id);
            }
            int localNotificationId = intent.getIntExtra("id", 0);
            String localNotificationTitle = intent.getStringExtra("title");
            String localNotificationBody = intent.getStringExtra("body");
            int localNotificationSmallIcon = intent.getIntExtra("smallIcon", 0);

            Resources resources = context.getResources();
            int localNotificationSmallIconBgColor = AppUtil.getMetaDataInteger(context,"fcsdk_local_notification_color", 0);
            // A meta-data value of zero or less counts as unset; whichever value results is used
            // as a colour resource id.
            if (localNotificationSmallIconBgColor <= 0) {
                localNotificationSmallIconBgColor = FCResources.getInstance(context)
                        .getColorId("fcsdk_notification_icon_bg_color");
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setPackage(context.getPackageName());
            // Using the notification id as the request code keeps the PendingIntents of different
            // notifications distinct instead of one overwriting another.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, localNotificationId, i, NotificationUtil.getPendingIntentFlags());

            Notification.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "fcsdk_notification_channel_id";
                // All local notifications share the fixed channel id, and the channel's visible
                // name is set to the body text of the latest one.
                String channelName = localNotificationBody;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new Notification.Builder(context, channelId);
                builder.setSmallIcon(localNotificationSmallIcon)
                        .setTicker(localNotificationTitle)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent)
                        .setContentTitle(localNotificationTitle)
                        .setContentText(localNotificationBody);
                if (localNotificationSmallIconBgColor != 0) {
                    builder.setColor(resources.getColor(localNotificationSmallIconBgColor, context.getTheme()));
                }
                // The id is the current time cut to int, so each alarm posts a new notification
                // instead of replacing an earlier one.
                notificationManager.notify((int) System.currentTimeMillis(), builder.build());
            } else {
                builder = new Notification.Builder(context);
                builder.setSmallIcon(localNotificationSmallIcon);
                // Resources.getColor with a theme argument exists only from API 23, so older
                // devices get no colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    builder.setColor(resources.getColor(localNotificationSmallIconBgColor, context.getTheme()));
                }
                builder.setPriority(Notification.PRIORITY_MAX);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                builder.setTicker(localNotificationTitle);
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);
                builder.setContentTitle(localNotificationTitle);
                builder.setContentText(localNotificationBody);
                builder.setContentIntent(pendingIntent);
                // Defaults of 0 turn off the default sound, vibration and lights, while the sound
                // set explicitly above still applies.
                builder.setDefaults(0);
                notificationManager.notify((int) System.currentTimeMillis(), builder.build());
            }
        }
    }
}
