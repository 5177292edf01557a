package com.bellefen.fcsdk.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.internal.core.extras.update.DownloadService;

/**
 * Runs the download service's queue on its background looper. Message 100 takes the next queued
 * task, makes it the current one and waits for it to end, so tasks download one after another;
 * messages that arrive meanwhile are handled afterwards, and an empty queue does nothing.
 */
public final class DownloadHandler2 extends Handler {

    public final DownloadService service;

    public DownloadHandler2(DownloadService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 100) {
            return;
        }
        DownloadTask task;
        // onStartCommand adds to the queue on the main thread.
        synchronized (service.taskQueue) {
            task = (DownloadTask) service.taskQueue.poll();
        }
        if (task == null) {
            return;
        }
        FCLog.d("Start download task: " + task.mTaskId);
        service.currentTask = task;
        task.start();
        try {
            task.join();
        } catch (InterruptedException e) {
            FCLog.e("Waiting for download task interrupted.", e);
        }
    }
}
