/*
 * Static logging helper that prints to Logcat under one fixed tag, with the caller's tag in
 * brackets, filtered by the level from CommonCapabilities unless debug mode is on. In debug mode,
 * info, warning and error calls also append a timestamped line to a daily file in the app's files
 * directory under fc_logs, through static writers shared by all calls. initWriter has to run
 * before file lines are kept, lines stay buffered until flushToFile or closeWriter, and
 * closeWriter releases the writers so initWriter can reopen them. clearFiles trims that directory
 * on a background thread by deleting the oldest daily files.
 */
package com.bellefen.fcsdk.sdk.common;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDK logs
 *
 */

public final class FCLog {

    private static final String TAG = "[FCSDK]";
    /**
     * Size cap of 5 MiB for all log files together, enforced by clearFiles when it is not clearing
     * everything.
     */
    private static final long MAX_FILES_LENGTH = 5 * 1024 * 1024;
    /**
     * Logcat truncates long entries, so messages are split into chunks of this many characters.
     */
    private static final int MAX_LOG_LENGTH = 3000;

    /**
     * Created lazily and used only inside the synchronized writeToFile.
     */
    private static SimpleDateFormat mDateFormat;
    /**
     * The three writers form one chain, FileWriter inside BufferedWriter inside PrintWriter; they
     * are null until initWriter and after closeWriter.
     */
    private static FileWriter mFileWriter;
    private static PrintWriter mPrintWriter;
    private static BufferedWriter mBufferedWriter;

    /**
     * Higher numbers are more verbose, matching the ids of FCLogLevel.
     */
    public interface LogLevel {
        int ERROR = 0;
        int WARN = 1;
        int INFO = 2;
        int DEBUG = 3;
    }

    /**
     * Whether it is in debug mode
     */
    private static boolean isDebugLog() {

        return CommonCapabilities.getInstance().isDebugLog();
    }

    /**
     * Whether the log printing level can be printed in the log
     */
    private static boolean isLogEnable(int logLevel) {

        // Example: with the configured level at INFO (2), ERROR, WARN and INFO pass but DEBUG (3)
        // does not.
        return CommonCapabilities.getInstance().getLogLevel() >= logLevel;
    }

    /**
     * Get the priority based on the log level
     */
    public static int getLogPriority(int logLevel) {

        // Any value outside the four levels maps to Log.DEBUG.
        switch (logLevel) {
            case LogLevel.ERROR:
                return Log.ERROR;
            case LogLevel.WARN:
                return Log.WARN;
            case LogLevel.INFO:
                return Log.INFO;
            default:
                return Log.DEBUG;
        }
    }

    /**
     * Print log
     */
    private static void printLog(int logLevel, String tag, String message) {

        // Debug mode prints every level regardless of the configured threshold.
        if (isLogEnable(logLevel) || isDebugLog()) {
            int priority = getLogPriority(logLevel);
            println(priority, tag, message);
        }
    }

    /**
     * Print the log, split into chunks of at most MAX_LOG_LENGTH characters
     */
    private static void println(int priority, String tag, String message) {

        if (message == null) {
            return;
        }
        // Recursion splits the message; for example 7000 characters print as three lines of 3000,
        // 3000 and 1000.
        if (message.length() > MAX_LOG_LENGTH) {
            String log = message.substring(0, MAX_LOG_LENGTH);
            Log.println(priority, TAG, "[" + tag + "] " + log);
            println(priority, tag, message.substring(MAX_LOG_LENGTH));
        } else {
            Log.println(priority, TAG, "[" + tag + "] " + message);
        }
    }

    /**
     * Debug
     */
    public static void d(String message) {

        // Log.DEBUG is 3, the same value as LogLevel.DEBUG, so filtering is unchanged; debug
        // messages are never written to the file.
        String tag = createCommonTag(Log.DEBUG);
        printLog(Log.DEBUG, tag, message);
    }

    /**
     * Debug
     */
    public static void d(String tag, String message) {

        printLog(Log.DEBUG, tag, message);
    }

    /**
     * Print information
     */
    public static void i(String message) {

        String tag = createCommonTag(LogLevel.INFO);
        printLog(LogLevel.INFO, tag, message);
        // The file write depends only on debug mode, not on the level filter.
        if (isDebugLog()) {
            writeToFile("I", tag, message);
        }
    }

    /**
     * Print information
     */
    public static void i(String tag, String message) {

        printLog(LogLevel.INFO, tag, message);
        if (isDebugLog()) {
            writeToFile("I", tag, message);
        }
    }

    /**
     * Print information
     */
    public static void i_a(String message) {

        String tag = createCommonTag(LogLevel.INFO);
        printLog(LogLevel.INFO, tag, message);
        if (isDebugLog()) {
            // No level prefix and a fixed "[AD]" tag, so the file line reads timestamp, then
            // "[AD]: " and the message.
            writeToFile(null, "[AD]", message);
        }
    }

    public static void w(String message) {

        String tag = createCommonTag(LogLevel.WARN);
        printLog(LogLevel.WARN, tag, message);
        if (isDebugLog()) {
            writeToFile("W", tag, message);
        }
    }

    public static void w(String tag, String message) {

        printLog(LogLevel.WARN, tag, message);
        if (isDebugLog()) {
            writeToFile("W", tag, message);
        }
    }

    public static void e(String message) {

        String tag = createCommonTag(LogLevel.ERROR);
        printLog(LogLevel.ERROR, tag, message);
        if (isDebugLog()) {
            writeToFile("E", tag, message);
        }
    }

    public static void e(String tag, String message) {

        printLog(LogLevel.ERROR, tag, message);
        if (isDebugLog()) {
            writeToFile("E", tag, message);
        }
    }

    public static void e(String message, Throwable e) {

        // The stack trace is appended on its own lines, and the combined text is then chunked like
        // any other message.
        message = message + "\n" + Log.getStackTraceString(e);
        String tag = createCommonTag(LogLevel.ERROR);
        printLog(LogLevel.ERROR, tag, message);
        if (isDebugLog()) {
            writeToFile("E", tag, message);
        }
    }

    public static void e(String tag, String message, Throwable e) {

        message = message + "\n" + Log.getStackTraceString(e);
        printLog(LogLevel.ERROR, tag, message);
        if (isDebugLog()) {
            writeToFile("E", tag, message);
        }
    }

    /**
     * Create a common Tag from the calling class, method and line
     */
    private static String createCommonTag(int logLevel) {

        // Skips the stack walk when nothing will be printed; the plain TAG is returned.
        if (!isLogEnable(logLevel) && !isDebugLog()) {
            return TAG;
        }
        // Index 0 is this method and index 1 the public log method, so index 2 is the code that
        // called FCLog; this holds only when createCommonTag is called directly from those public
        // methods.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String tag = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // Drops the package name; a name without a dot gives lastIndexOf -1 and is kept whole.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        // Produces a tag of the form [FCSDK]ClassName.methodName(L:lineNumber).
        return TAG + String.format(Locale.getDefault(), tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
    }

    /**
     * Write to a file
     */
    private static synchronized void writeToFile(String logLevel, String tag, String message) {

        // Lines are dropped silently while no writer is open.
        if (mPrintWriter != null) {
            if (mDateFormat == null) {
                mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            }
            // A null level gives no "X/" prefix, so the line reads timestamp, tag, colon and
            // message.
            String level = logLevel == null ? "" : logLevel + "/";
            String line = mDateFormat.format(new Date()) + " " + level + tag + ": " + message;
            mPrintWriter.println(line);
        }
    }

    /**
     * Force refresh to a file
     */
    public static synchronized void flushToFile() {

        if (mPrintWriter != null) {
            mPrintWriter.flush();
        }
    }

    /**
     * Returns the path of filesDir/fc_logs, or null when it is absent and isCreate is false, or
     * when mkdir fails.
     */
    private static String getLogDir(Context context, boolean isCreate) {

        String logPath = context.getFilesDir() + File.separator + "fc_logs";
        File logDir = new File(logPath);
        if (!logDir.exists()) {
            if (isCreate) {
                boolean result = logDir.mkdir();
                if (!result) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return logPath;
    }

    /**
     * Opens an append-mode writer chain on today's file log_yyyyMMdd.log; any failure is only
     * logged to Logcat.
     */
    public static void initWriter(Context context) {

        try {
            String logPath = getLogDir(context, true);
            if (logPath == null) {
                return;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String fileName = "log_" + dateFormat.format(new Date()) + ".log";
            File logFile = new File(logPath + File.separator + fileName);
            if (!logFile.exists()) {
                // When today's file is new, the writers still open on an earlier file are closed
                // so the null checks below build new ones on today's file.
                closeWriter();
                boolean result = logFile.createNewFile();
                if (!result) {
                    return;
                }
            }
            // If today's file already exists, writers that are already open are kept and no new
            // ones are created.
            if (mFileWriter == null) {
                mFileWriter = new FileWriter(logFile, true);
            }
            if (mBufferedWriter == null) {
                mBufferedWriter = new BufferedWriter(mFileWriter);
            }
            if (mPrintWriter == null) {
                mPrintWriter = new PrintWriter(mBufferedWriter);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to init print writer: " + e.getMessage());
        }
    }

    /**
     * Closing the PrintWriter closes the writers it wraps; the later closes and the resets to null
     * let initWriter start a new chain.
     */
    public static synchronized void closeWriter() {

        if (mPrintWriter != null) {
            mPrintWriter.close();
            mPrintWriter = null;
        }
        if (mBufferedWriter != null) {
            try {
                mBufferedWriter.close();
            } catch (IOException e) {
                Log.e(TAG, "Failed to close buffered writer: " + e.getMessage());
            }
            mBufferedWriter = null;
        }
        if (mFileWriter != null) {
            try {
                mFileWriter.close();
            } catch (IOException e) {
                Log.e(TAG, "Failed to close file writer: " + e.getMessage());
            }
            mFileWriter = null;
        }
    }

    /**
     * Runs on a new thread; with clearAll every entry is deleted, otherwise the oldest file is
     * deleted while the total exceeds MAX_FILES_LENGTH, and the last remaining file is never
     * deleted.
     */
    public static void clearFiles(final Context context, final boolean clearAll) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    String logPath = getLogDir(context, false);
                    if (logPath == null) {
                        return;
                    }
                    File logFile = new File(logPath);
                    File[] files = logFile.listFiles();
                    if (files == null || files.length <= 0) {
                        return;
                    }
                    if (clearAll) {
                        for (File file : files) {
                            file.delete();
                        }
                    } else {
                        // Example: daily files of 3, 2 and 1 MiB total 6 MiB, so the oldest is
                        // deleted and the recheck on a new thread finds 3 MiB and stops.
                        if (files.length > 1) {
                            sortFiles(files);
                            long total = 0;
                            for (File file : files) {
                                total += getFileLength(file);
                            }
                            // Delete the oldest file and check again until the total fits
                            if (total > MAX_FILES_LENGTH) {
                                // After sortFiles the lowest date number, the oldest file, is at
                                // index 0.
                                files[0].delete();
                                clearFiles(context, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to clear files: " + e.getMessage());
                }
            }

        }).start();
    }

    /**
     * Get length of file
     */
    private static int getFileLength(File file) {

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // available() is used as the file size and returned as an int; any IOException counts
            // as 0 bytes.
            return in.available();
        } catch (IOException e) {
            Log.e(TAG, "Failed to get file length: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close file input stream: " + e.getMessage());
                }
            }
        }
        return 0;
    }

    private static void sortFiles(final File[] files) {

        // Orders by the digits after "log_", which are the yyyyMMdd date, so numeric order is
        // calendar order; names without those digits count as 0 and sort first.
        Arrays.sort(files, new Comparator<File>() {

            @Override
            public int compare(File file1, File file2) {

                int n1 = 0;
                int n2 = 0;
                try {
                    Pattern pattern = Pattern.compile("(?<=log_)\\d+(?=.)");
                    Matcher m1 = pattern.matcher(file1.getName());
                    Matcher m2 = pattern.matcher(file2.getName());
                    if (m1.find()) {
                        n1 = Integer.parseInt(m1.group());
                    }
                    if (m2.find()) {
                        n2 = Integer.parseInt(m2.group());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to sort log files: " + e.getMessage());
                }
                // Eight-digit values are far from the int range, so the subtraction cannot
                // overflow.
                return n1 - n2;
            }

        });
    }

    /**
     * Returns today's log file only if both the directory and the file already exist; nothing is
     * created.
     */
    public static File getLogFile(Context context) {

        String logPath = getLogDir(context, false);
        if (logPath == null) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String fileName = "log_" + dateFormat.format(new Date()) + ".log";
        File logFile = new File(logPath + File.separator + fileName);
        if (logFile.exists()) {
            return logFile;
        }
        return null;
    }

}
