/*
 * Runs FCAsyncTask instances on one shared static pool. A SynchronousQueue holds no tasks, so each
 * execute gives the task to an idle thread or starts a new one. Because the maximum is unbounded,
 * threads grow with the number of concurrent tasks, and those beyond the single core thread end
 * after 30 idle seconds.
 */
package com.bellefen.fcsdk.sdk.common.libs.http;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FCTaskExecutor {
    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    public static void execute(FCAsyncTask<?> task) {
        if (null != task) {
            THREAD_POOL_EXECUTOR.execute(task);
        }
    }

    /**
     * remove only drops tasks still waiting in the queue, and a SynchronousQueue never holds any,
     * so a task already given to a thread keeps running.
     */
    public static void removeTask(FCAsyncTask<?> task) {
        if (null != task) {
            THREAD_POOL_EXECUTOR.remove(task);
        }
    }

    /**
     * The pool is static final, so after shutdown the default abort policy rejects every later
     * execute with RejectedExecutionException.
     */
    public static void shutdown() {
        THREAD_POOL_EXECUTOR.shutdown();
    }
}
