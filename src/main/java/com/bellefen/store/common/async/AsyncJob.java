package com.bellefen.store.common.async;

/**
 * A job whose value is handed to a {@link Callback} when the job is started. A wrapped value is
 * already known, so start() delivers it at once on the calling thread.
 */
public class AsyncJob<T> {

    private final T mValue;

    private AsyncJob(T value) {
        mValue = value;
    }

    /**
     * Wraps a value that is already known, null included.
     */
    public static <T> AsyncJob<T> wrapper(T value) {
        return new AsyncJob<>(value);
    }

    public void start(Callback<T> callback) {
        callback.onResult(mValue);
    }
}
