/*
 * Posts a notification titled with the app name and showing the given message, which opens the
 * app's launcher activity when tapped. sendNotification gathers the package name, app name and app
 * icon. On Android 8.0 and later it uses a channel; on older versions it sets priority, sound,
 * vibration and lights on the builder directly. It then adds icons, color and the tap intent from
 * the helper methods. Posting again with the same notificationID replaces the earlier notification
 * with that ID.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import com.bellefen.fcsdk.sdk.common.FCResources;

public class NotificationUtils {

    /**
     * The channel ID is the package name and the channel name is the app name, so all
     * notifications share one channel. Below API 26 no channel is created, but the package name is
     * still returned.
     */
    private static String createNotificationChannel(NotificationManager manager, String packageName,
                                                    String channelName) {
        String importance = packageName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(importance,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        return importance;
    }

    /**
     * sendNotification treats a result of -1 as no color and skips setColor.
     */
    private static int getColor(Context context) {
        return FCResources.getInstance(context).getColor("fcsdk_default_notification_color");
    }

    /**
     * Prefers the SDK's own small icon resource. A lookup result of 0 means it was not found, and
     * the app's icon is used instead.
     */
    private static int getSmallIcon(Context context, int maskingIcon) {
        int iconId = FCResources.getInstance(context).getDrawableId("fcsdk_notify_small_icon");
        if (iconId == 0) {
            iconId = maskingIcon;
        }
        return iconId;
    }

    /**
     * An icon id of 0, meaning the app has no icon, yields a null large icon without calling
     * decode.
     */
    private static Bitmap getLargeIcon(Resources resources, int maskingIconId) {
        Bitmap buckLarge;
        if (maskingIconId == 0) {
            buckLarge = null;
        } else {
            buckLarge = BitmapFactory.decodeResource(resources, maskingIconId);
        }
        return buckLarge;
    }

    /**
     * Builds a launcher intent restricted to the app's own package, with the notification ID in
     * the extras and as the request code. FLAG_ONE_SHOT lets the intent fire only once.
     * FLAG_IMMUTABLE exists only from API 23, which is why the version is checked.
     */
    private static PendingIntent getNotificationIntent(Context context, String packageName, int notificationID) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle mBundle = new Bundle();
        mBundle.putInt("notificationId", notificationID);
        intent.putExtras(mBundle);
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_ONE_SHOT;
        }
        return PendingIntent.getActivity(context, notificationID, intent, flags);
    }

    public static void sendNotification(final Context context, int notificationID, String message) {

        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        final String content = AppUtil.getAppName(context);
        final int maskingIcon = context.getApplicationInfo().icon;
        long timeMillis = System.currentTimeMillis();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //8.0添加
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createNotificationChannel(manager, packageName, content);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }
        int color = getColor(context);
        if (color != -1) {
            builder.setColor(color);
        }
        //Android L后加入透明通道
        builder.setSmallIcon(getSmallIcon(context, maskingIcon));
        Bitmap buckLarge = getLargeIcon(resources, maskingIcon);
        builder.setLargeIcon(buckLarge);
        builder.setTicker(content);
        builder.setAutoCancel(true);//设置点击后取消Notification
        builder.setWhen(timeMillis);
        PendingIntent pendingIntent = getNotificationIntent(context, packageName, notificationID);
        builder.setContentIntent(pendingIntent);

        builder.setContentTitle(content);
        builder.setContentText(message);
        Notification notification = builder.build();


        manager.notify(notificationID, notification);

    }

}
