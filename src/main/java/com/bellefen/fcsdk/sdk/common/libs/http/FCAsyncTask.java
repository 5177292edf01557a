/*
 * Runs work in two phases: run() calls doInBackground() on whichever thread executes the task,
 * then posts onPostExecute() with that result to the main thread's looper through one Handler that
 * is created lazily and shared by every task.
 */
package com.bellefen.fcsdk.sdk.common.libs.http;

import android.os.Handler;
import android.os.Looper;

public abstract class FCAsyncTask<T> implements Runnable {
    private static Handler mHandler;

    @Override
    public void run() {
        final T response = doInBackground();
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onPostExecute(response);
            }
        });
    }

    private static Handler getMainHandler() {
        // Locking on the class keeps two tasks that finish at once from each creating a Handler.
        synchronized (FCAsyncTask.class) {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            return mHandler;
        }
    }

    protected abstract T doInBackground();

    protected abstract void onPostExecute(T result);

}
