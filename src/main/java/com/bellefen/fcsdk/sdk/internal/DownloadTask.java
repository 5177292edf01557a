/*
 * Downloads a URL to a file path on its own thread and resumes from the bytes already on disk by
 * sending an HTTP Range request. Each stage is reported to the DownloadHandler as a Message tagged
 * with task_id: 1000 start, 1001 connected with start and total KB, 1002 progress, 1003 failure
 * text, 1004 already complete. The first connection is only used to read the remote length; a
 * second connection streams the body into a RandomAccessFile. A failed attempt repeats the whole
 * sequence, up to three attempts.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.os.Build;
import android.os.Message;

import androidx.annotation.NonNull;

import com.bellefen.fcsdk.sdk.common.FCLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class DownloadTask extends Thread {
    /**
     * Set to true whenever a task starts; nothing in this class resets it.
     */
    public static boolean sIsRunning = false;
    public final int mTaskId;
    public final String mDownloadUrl;
    public final String mTargetPath;
    public final DownloadHandler mHandler;
    /**
     * Holds the thread running run(), recorded when it starts.
     */
    public Thread mThread;

    public DownloadTask(int taskId, @NonNull String downloadUrl, @NonNull String targetPath, @NonNull DownloadHandler handler) {
        mTaskId = taskId;
        mDownloadUrl = downloadUrl;
        mTargetPath = targetPath;
        mHandler = handler;
    }

    @Override
    public void run() {
        sIsRunning = true;
        mThread = Thread.currentThread();
        FCLog.i("Task starts.");
        FCLog.d("taskId: " + mTaskId + "\ndownloadUrl: " + mDownloadUrl + "\ntargetPath: " + mTargetPath);
        // Code 1000 announces the start, with the URL as obj and both args zero.
        Message msg = Message.obtain(mHandler, 1000, 0, 0, mDownloadUrl);
        msg.getData().putInt("task_id", mTaskId);
        mHandler.sendMessage(msg);
        RandomAccessFile raf = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        boolean shouldReconnect = true;
        // The post-increment check lets attempts 0, 1 and 2 through. A caught exception leaves
        // shouldReconnect true, so the next attempt starts, and each failed attempt sends its own
        // 1003 message.
        int maxCount = 0;
        // Try at most 3 times until the download completes
        while (shouldReconnect && maxCount++ < 3) {
            long progress = 0;
            long total = 0;
            try {
                // targetPath must contain a slash; it is split at the last one, e.g. /a/b/f.apk
                // gives directory /a/b and file name f.apk.
                int lastSlashIndex = mTargetPath.lastIndexOf("/");
                String dirPath = mTargetPath.substring(0, lastSlashIndex);
                String fileName = mTargetPath.substring(lastSlashIndex + 1);
                File targetDir = new File(dirPath);
                if (!targetDir.exists()) {
                    FCLog.d("Target file directory does not exist, make it.");
                    targetDir.mkdirs();
                }
                File targetFile = new File(dirPath, fileName);
                if (!targetFile.exists()) {
                    FCLog.d("Target file does not exist, create it.");
                    //noinspection ResultOfMethodCallIgnored
                    targetFile.createNewFile();
                }
                // Get length of the file that exists in the local storage
                long startPos = targetFile.length();
                URL url = new URL(mDownloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(30000);
                conn.setRequestProperty("Referer", mDownloadUrl);
                conn.setRequestMethod("GET");
                // From API 24 the length is read as a long; earlier versions parse the
                // content-length header instead, leaving -1 when the header is missing or not a
                // number.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    total = conn.getContentLengthLong();
                } else {
                    String contentLength = conn.getHeaderField("content-length");
                    total = -1;
                    try {
                        total = Long.parseLong(contentLength);
                    } catch (Exception ignored) {
                    }
                }
                // This connection only supplies the length, and it is closed before the transfer
                // opens a new one.
                conn.disconnect();
                // Compare length that exists in the local storage with length of remote server to make sure that
                // file has been downloaded completely.
                if (startPos > 0 && startPos == total) {
                    FCLog.w("File has already been downloaded completely. This task is duplicated!");
                    msg = Message.obtain(mHandler, 1004, 0, 0, mTargetPath);
                    msg.getData().putInt("task_id", mTaskId);
                    mHandler.sendMessage(msg);
                    return;
                }
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept-Language", "zh-CN");
                conn.setRequestProperty("Referer", url.toString());
                conn.setRequestProperty("Charset", "UTF-8");
                // Download a part of the file
                conn.setRequestProperty("Connection", "Keep-Alive");
                // For example, 5000 bytes on disk sends "bytes=5000-".
                conn.setRequestProperty("RANGE", "bytes=" + startPos + "-");

                // Sizes are reported in whole KB by integer division, e.g. 5000 bytes gives 4, and
                // an unknown total of -1 gives 0.
                int startProgressKB = (int) (startPos / 1024);
                int totalKB = (int) (total / 1024);
                msg = Message.obtain(mHandler, 1001, startProgressKB, totalKB, mTargetPath);
                msg.getData().putInt("task_id", mTaskId);
                mHandler.sendMessage(msg);
                // The rwd mode writes file content to the device synchronously on every write.
                raf = new RandomAccessFile(targetFile, "rwd");
                if (startPos > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The server sent the whole body, so rewrite the file from the start
                    raf.setLength(0);
                    startPos = 0;
                }
                // Start reading from the beginning of the file that isn't downloaded completely
                raf.seek(startPos);
                in = conn.getInputStream();
                byte[] buffer = new byte[4 * 1024];
                int readBytes = 0;
                // After the reset this is 0, otherwise it equals startPos, so progress counts the
                // whole file and not just this session.
                progress = targetFile.length();
                long previousTimestamp = System.currentTimeMillis();
                // An interrupt stops reading between chunks, and the code then falls through to
                // shouldReconnect = false, so the partial file is kept and no further attempt
                // starts.
                while (!this.isInterrupted()) {
                    readBytes = in.read(buffer);
                    if (readBytes == -1) {
                        break;
                    }
                    raf.write(buffer, 0, readBytes);
                    progress += readBytes;
                    int progressKB = (int) (progress / 1024);
                    long currentTimestamp = System.currentTimeMillis();
                    // Report progress at most once per second, or when the total is reached
                    if (currentTimestamp - previousTimestamp > 1000 || progressKB == totalKB) {
                        msg = Message.obtain(mHandler, 1002, progressKB, totalKB, targetFile.getAbsolutePath());
                        msg.getData().putInt("task_id", mTaskId);
                        mHandler.sendMessage(msg);
                        previousTimestamp = currentTimestamp;
                    }
                }
                shouldReconnect = false;
            } catch (MalformedURLException e) {
                // Each catch sends code 1003 with a short reason string, and the loop then tries
                // again.
                FCLog.e("Invalid URL!", e);
                msg = Message.obtain(mHandler, 1003, 0, 0, "Invalid URL!");
                msg.getData().putInt("task_id", mTaskId);
                mHandler.sendMessage(msg);
            } catch (FileNotFoundException e) {
                FCLog.e("File not found!", e);
                msg = Message.obtain(mHandler, 1003, 0, 0, "File not found!");
                msg.getData().putInt("task_id", mTaskId);
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                FCLog.e("Downloading failed!", e);
                msg = Message.obtain(mHandler, 1003, 0, 0, "Downloading failed!");
                msg.getData().putInt("task_id", mTaskId);
                mHandler.sendMessage(msg);
            } finally {
                // Runs after every attempt, including the early return for a complete file, and
                // closes whatever that attempt opened.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    FCLog.e("Closing io stream failed!");
                }
            }
        }
    }
}
