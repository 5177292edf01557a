/*
 * Reacts to message codes sent from download tasks. Code 1000 logs a connection, and 1001 and 1002
 * forward progress to the active AppUpdater listener, with 1002 also driving the notification and
 * completion. Code 1003 reports a failure and records the update, and 1004 drops a duplicated
 * task. Completion, error and duplicate each stop the service for the current task id and post
 * message 100 to the service's handler while tasks remain queued. The fc_force_update flag is set
 * on error and cleared only when a later download of the same URL completes.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.internal.core.extras.update.DownloadService;

@SuppressWarnings({"deprecation", "WeakerAccess", "FieldCanBeLocal"})
public final class DownloadHandler extends Handler {

    // Owning service, whose currentTask, taskQueue and downloadHandler are read on completion,
    // error and duplicate.
    public final DownloadService service;

    public DownloadHandler(DownloadService owner) {
        this.service = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            // connecting started
            case 1000:
                // The URL arrives in obj, and a non-String obj is ignored.
                if (msg.obj instanceof String) {
                    String url = (String)msg.obj;
                    LogHelper.logPair("MESSAGE_CONNECTING_STARTED. downloadUrl: ", url);
                }
                break;

            // download started
            case 1001:
                //filename in msg.obj
                if (msg.obj instanceof String) {
                    // arg1 and arg2 carry the current and total size and obj carries the target
                    // path. The sizes are widened to long for postProgress.
                    int currentSizeInKB = msg.arg1;
                    int totalSizeInKB = msg.arg2;
                    String targetPath = (String) msg.obj;
                    FCLog.d("MESSAGE_DOWNLOAD_STARTED. currentSizeInKB: " + currentSizeInKB + " totalSizeInKB: " + totalSizeInKB + " targetPath: " + targetPath);

                    long downloadSize = (long) currentSizeInKB;
                    long totalSize = (long) totalSizeInKB;
                    // AppUpdater.activeUpdater is shared static state, and when it is null the
                    // progress is only logged, not delivered.
                    AppUpdaterHolder task = AppUpdater.activeUpdater;
                    if (task != null) {
                        task.updater.postProgress(downloadSize, totalSize);
                    } else {
                        FCLog.e("ProgressUpdateListener is null!");
                    }
                }
                break;

            // progress update
            case 1002:
                int downloadSize = msg.arg1;
                int totalSize = msg.arg2;
                String targetPath = (String) msg.obj;
                FCLog.d("MESSAGE_UPDATE_PROGRESS. downloadSize: " + downloadSize + " totalSize: " + totalSize + " targetPath: " + targetPath);
                // The notifier is a lazily created static shared across messages, bound to this
                // service when it is first created.
                if (DownloadNotifier.instance == null) {
                    DownloadNotifier.instance = new DownloadNotifier(service);
                }
                DownloadNotifier.instance.updateProgress(downloadSize, totalSize);
                long downloadSizeLong = (long) downloadSize;
                long totalSizeLong = (long)totalSize;
                AppUpdaterHolder task = AppUpdater.activeUpdater;
                if (task != null) {
                    task.updater.postProgress(downloadSizeLong, totalSizeLong);
                } else {
                    FCLog.e("ProgressUpdateListener is null!");
                }
                // Equal sizes mark completion: 2048 of 2048 finishes, while 2047 of 2048 only
                // updates progress.
                if (downloadSize == totalSize) {
                    // the task has finished
                    if (DownloadNotifier.instance == null) {
                        DownloadNotifier.instance = new DownloadNotifier(service);
                    }
                    DownloadNotifier notifier = DownloadNotifier.instance;
                    NotificationManager notificationManager = notifier.notificationManager;
                    if (notificationManager != null) {
                        // Notification id 1 is cancelled and removed from the notifier's
                        // notifications.
                        notificationManager.cancel(1);
                        notifier.notifications.remove(Integer.valueOf(1));
                    }
                    if (service.currentTask != null) {
                        FCLog.d("Stop current task.");
                        DownloadTask currentTask = service.currentTask;
                        FCLog.d("stop task");
                        // The static running flag is cleared before the worker thread is
                        // interrupted.
                        DownloadTask.sIsRunning = false;
                        Thread thread = currentTask.mThread;
                        if (thread != null) {
                            thread.interrupt();
                        }
                    }
                    // A zero total also counts as complete, so the notification and task are
                    // cleared, but the bookkeeping, stopSelf and queue step below are skipped.
                    if (totalSize == 0) {
                        break;
                    }
                    FCLog.d("Download complete. downloadSize: " + downloadSize + " totalSize: " + totalSize + " targetPath: " + targetPath);
                    boolean hasUnfinishedUpdate = LocalStorage.getBoolean("fc_force_update", "HasUnfinishedUpdate");
                    String updateUrl = LocalStorage.getString("fc_force_update", "UpdateUrl");
                    // The unfinished-update flag is cleared only if the stored URL equals the URL
                    // of the task that just finished. A different URL leaves the flag set.
                    if (hasUnfinishedUpdate && updateUrl != null && updateUrl.equals(service.currentTask.mDownloadUrl)) {
                        LocalStorage.putBoolean("fc_force_update", "HasUnfinishedUpdate", false);
                    }

                    service.stopSelf(service.currentTask.mTaskId);

                    // Message 100 is posted only while queued tasks remain.
                    if (!service.taskQueue.isEmpty()) {
                        service.downloadHandler.sendEmptyMessage(100);
                    }
                }
                break;


            // error
            case 1003:
                String errorMsg = "MESSAGE_ENCOUNTERED_ERROR.";
                // The message text is appended only when obj is a String.
                if (msg.obj instanceof String) {
                    errorMsg += " errorMsg: " + msg.obj;
                }

                FCLog.e(errorMsg);

                FCSDKError error = new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, errorMsg);
                if (AppUpdater.activeUpdater != null) {
                    FCLog.e("Download failed: " + error.toString());
                    AppUpdater.activeUpdater.updater.postError();
                } else {
                    FCLog.e("ProgressUpdateListener is null!");
                }

                // Record unfinished update
                LocalStorage.putBoolean("fc_force_update", "HasUnfinishedUpdate", true);
                // Stores the failed task's URL and target path with the flag, so that a later
                // completed download of the same URL clears it.
                LocalStorage.putString("fc_force_update", "UpdateUrl", service.currentTask.mDownloadUrl);
                LocalStorage.putString("fc_force_update", "UpdatePath", service.currentTask.mTargetPath);

                service.stopSelf(service.currentTask.mTaskId);

                if (!service.taskQueue.isEmpty()) {
                    service.downloadHandler.sendEmptyMessage(100);
                }

                break;

            // duplicated task
            case 1004:
                // A duplicated task only ends the current task id and moves the queue on. No
                // listener is told.
                FCLog.w("MESSAGE_DUPLICATED_TASK.");
                service.stopSelf(service.currentTask.mTaskId);

                if (!service.taskQueue.isEmpty()) {
                    service.downloadHandler.sendEmptyMessage(100);
                }
                break;

            default:
                break;
        }
    }


}
