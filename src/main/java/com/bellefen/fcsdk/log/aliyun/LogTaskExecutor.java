/*
 * Runs all log work on one background thread in submission order, so building logs, creating
 * clients and releasing them never overlap.
 */
package com.bellefen.fcsdk.log.aliyun;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogTaskExecutor {

    /**
     * With core and maximum sizes of 1 and an unbounded queue, tasks never run in parallel; after
     * shutdown, execute rejects new tasks by throwing.
     */
    private static final ThreadPoolExecutor mLogExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue());

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            mLogExecutor.execute(runnable);
        }
    }

    public static void removeTask(Runnable task) {
        if (task != null) {
            mLogExecutor.remove(task);
        }
    }

    public static void shutdown() {
        mLogExecutor.shutdown();
    }
}
