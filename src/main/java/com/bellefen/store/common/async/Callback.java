package com.bellefen.store.common.async;

/**
 * Receives the value of an {@link AsyncJob}, or the exception that stopped it.
 */
public interface Callback<T> {

    void onResult(T result);

    void onError(Exception e);
}
