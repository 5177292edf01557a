/*
 * Queues download requests and runs them on a background HandlerThread while the service stays in
 * the foreground. Each start command turns its intent extras into a DownloadTask added to the
 * queue and clears the stored forced-update record when the URL has changed. It then makes sure
 * the shared DownloadNotifier has a foreground notification and calls startForeground, and only
 * after that posts a message to DownloadHandler2. The handler, the queue and the notifier are
 * shared across commands for the life of the service.
 */
package com.bellefen.fcsdk.sdk.internal.core.extras.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.widget.RemoteViews;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.internal.DownloadNotifier;
import com.bellefen.fcsdk.sdk.internal.DownloadHandler;
import com.bellefen.fcsdk.sdk.internal.LocalStorage;
import com.bellefen.fcsdk.sdk.internal.DownloadHandler2;
import com.bellefen.fcsdk.sdk.internal.DownloadTask;

import java.io.File;
import java.util.LinkedList;

public class DownloadService extends Service {

    public DownloadTask currentTask;
    /**
     * Raw list of DownloadTask objects, with one appended per start command.
     */
    public LinkedList taskQueue;
    /**
     * Passed to every DownloadTask created here.
     */
    public final DownloadHandler downloadListener = new DownloadHandler(this);
    public DownloadHandler2 downloadHandler;

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only through start commands.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        FCLog.i("onCreate");

        // Background priority keeps download work off the main thread; the handler below processes
        // messages on this thread's looper.
        HandlerThread thread = new HandlerThread("DownloadServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        downloadHandler = new DownloadHandler2(this, thread.getLooper());
        currentTask = null;
        taskQueue = new LinkedList();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        FCLog.i("onDestroy");
        // Quitting the looper ends the thread, and any messages still queued are dropped.
        downloadHandler.getLooper().quit();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        FCLog.i("onStartCommand");

        Message msg = downloadHandler.obtainMessage();
        // The start id travels as arg1 and also becomes the task id.
        msg.arg1 = startId;
        msg.what = 0x64;
        msg.setData(intent.getExtras());
        // A missing extra gives a null URL or path, and the task is still queued.
        String downloadUrl = msg.getData().getString("download_url");
        String targetPath = msg.getData().getString("target_path");
        DownloadTask task = new DownloadTask(msg.arg1, downloadUrl, targetPath, downloadListener);
        taskQueue.add(task);

        FCLog.i("New task with download url: " + downloadUrl);
        FCLog.i("Task count: " + taskQueue.size());

        // The fc_force_update store keeps UpdateUrl, UpdatePath and HasUnfinishedUpdate. With the
        // same URL, only the flag is cleared and the package stays. With a different URL and a
        // known path, the old file is deleted and all three values are reset. With a different URL
        // and no path, or no stored URL, nothing changes.
        String lastUrl = LocalStorage.getInstance().getString("fc_force_update", "UpdateUrl");
        if (lastUrl != null) {
            if (lastUrl.equals(downloadUrl)) {
                // 本次和上一次是同一个地址
                LocalStorage.getInstance().putBoolean("fc_force_update", "HasUnfinishedUpdate", false);
            } else {
                // 本次和上一次不是同一个地址, 尝试删除上一次的包
                String filePath = LocalStorage.getInstance().getString("fc_force_update", "UpdatePath");
                if (filePath != null) {
                    LocalStorage.getInstance().putBoolean("fc_force_update", "HasUnfinishedUpdate", false);
                    try {
                        File file = new File(filePath);
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LocalStorage.getInstance().putString("fc_force_update", "UpdateUrl", null);
                    LocalStorage.getInstance().putString("fc_force_update", "UpdatePath", null);
                }
            }
        }

        // Created lazily once and reused by later commands, so its cached notifications persist
        // between downloads.
        if (DownloadNotifier.instance == null) {
            DownloadNotifier.instance = new DownloadNotifier(this);
        }
        // Key 1 in the notifier's map matches the foreground id used below, so every command after
        // the first reuses the same notification.
        DownloadNotifier notifier = DownloadNotifier.instance;
        // 复用已创建的前台通知, 否则新建一个
        if (notifier.notifications.containsKey(1)) {
            notifier.notification = (Notification) notifier.notifications.get(1);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int appIcon = notifier.context.getApplicationInfo().icon;
                Bitmap largeIcon = BitmapFactory.decodeResource(notifier.context.getResources(), appIcon);
                int drawableId = notifier.resources.getDrawableId("fcsdk_notify_small_icon");
                // Falls back to the app icon when the SDK drawable resolves to id 0.
                int smallIcon = drawableId != 0 ? drawableId : appIcon;
                Intent launchIntent = notifier.context.getPackageManager()
                        .getLaunchIntentForPackage(notifier.context.getPackageName());
                PendingIntent pendingIntent = PendingIntent.getActivity(notifier.context, 0, launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationChannel channel = new NotificationChannel("fc_update_notification",
                        notifier.context.getPackageName(), 3);
                notifier.notificationManager.createNotificationChannel(channel);
                notifier.notificationBuilder = new Notification.Builder(notifier.context, "fc_update_notification")
                        .setSmallIcon(smallIcon)
                        .setLargeIcon(largeIcon)
                        .setTicker(AppUtil.getAppName(notifier.context))
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent)
                        .setContentTitle(notifier.resources.getString("fcsdk_update_notification_title"))
                        .setContentText("");
                int colorId = notifier.resources.getColorId("fcsdk_default_notification_color");
                if (colorId != 0) {
                    notifier.notificationBuilder.setColor(notifier.context.getResources().getColor(colorId, notifier.context.getTheme()));
                }
                notifier.notification = notifier.notificationBuilder.build();
                // The stored notification is built before this call, so the 0-of-100 progress
                // exists only in the builder.
                notifier.notificationBuilder.setProgress(100, 0, false);
            } else {
                // Before Android O the notification uses a custom RemoteViews layout that shows
                // the app icon.
                notifier.notification = new Notification();
                notifier.notification.tickerText = AppUtil.getAppName(notifier.context);
                notifier.notification.when = System.currentTimeMillis();
                notifier.notification.icon = notifier.context.getApplicationInfo().icon;
                Intent launchIntent = notifier.context.getPackageManager()
                        .getLaunchIntentForPackage(notifier.context.getPackageName());
                // FLAG_IMMUTABLE exists only from API 23, so older devices get just
                // FLAG_UPDATE_CURRENT.
                int pendingFlags = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                notifier.notification.contentIntent = PendingIntent.getActivity(notifier.context, 0, launchIntent, pendingFlags);
                notifier.remoteViews = new RemoteViews(notifier.context.getPackageName(),
                        notifier.resources.getLayoutId("fcsdk_update_notification"));
                notifier.remoteViews.setImageViewResource(notifier.resources.getId("fcsdk_update_icon"),
                        notifier.context.getApplicationInfo().icon);
                notifier.notification.contentView = notifier.remoteViews;
            }
            notifier.notifications.put(1, notifier.notification);
        }

        Notification notice = notifier.notification;
        // From Android Q the three-argument form declares the foreground type as data sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, notice, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(1, notice);
        }

        // Posted after startForeground so the service is already in the foreground when the
        // download work begins.
        downloadHandler.sendMessage(msg);
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, which queues that download again.
        return Service.START_REDELIVER_INTENT;
    }
}
