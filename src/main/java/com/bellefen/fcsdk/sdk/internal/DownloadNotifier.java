/*
 * Updates the download progress notification kept under id 1. On Android O and later it rebuilds
 * the notification from the stored builder; below O it edits the RemoteViews and content view
 * directly. updateProgress does nothing unless a notification is already stored under key 1 in the
 * map.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;

import java.util.HashMap;

public final class DownloadNotifier {
    public final FCResources resources;
    public final NotificationManager notificationManager;
    public RemoteViews remoteViews;
    /**
     * Maps each notification id to the Notification posted for it; only key 1 is read here.
     */
    public final HashMap notifications;
    public Notification.Builder notificationBuilder;
    public static DownloadNotifier instance;
    public Notification notification;

    public final Context context;

    public final void updateProgress(int downloaded, int total) {
        int notificationId = 1;
        FCLog.d("updateProcess. notificationId=1 downloaded=" + downloaded + " total=" + total);
        Notification notification = (Notification) notifications.get(notificationId);
        if (notification != null) {
            // The percent is computed as a double and truncated, so 512 of 2048 gives 25 and 2047
            // of 2048 gives 99.
            int progress = (int) (downloaded * 100.0 / total);
            String percent = progress + "%";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationBuilder != null) {
                    // setOnlyAlertOnce stops repeated updates from alerting again, and the rebuilt
                    // notification replaces the stored one.
                    this.notification = notificationBuilder
                            .setProgress(100, progress, false)
                            .setContentText(percent)
                            .setOnlyAlertOnce(true)
                            .build();
                    notifications.put(notificationId, this.notification);
                    notificationManager.notify(1, this.notification);
                }
            } else {
                remoteViews.setTextViewText(resources.getId("fcsdk_update_percent"), percent);
                // Here the bar takes the raw counts as its maximum and value instead of the
                // percent.
                notification.contentView.setProgressBar(resources.getId("fcsdk_update_progress_bar"),
                        total, downloaded, false);
                notificationManager.notify(1, notification);
            }
        }
    }

    public DownloadNotifier(Context context) {
        this.context = context;
        this.resources = FCResources.getInstance(context);
        this.notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifications = new HashMap();
    }
}
