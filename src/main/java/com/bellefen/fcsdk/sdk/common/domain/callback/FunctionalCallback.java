/*
 * Single-argument callback that delivers one result to its caller.
 */
package com.bellefen.fcsdk.sdk.common.domain.callback;

@SuppressWarnings("unused")
public interface FunctionalCallback<T> {
    void onComplete(T t);
}
