/*
 * Callback that delivers two values at once, such as an error and a result.
 */
package com.bellefen.fcsdk.sdk.common.domain.callback;

/**
 * 通用双参数回调
 */
@SuppressWarnings("unused")
public interface FunctionalCallback2<T, U> {
    void onComplete(T t, U u);
}
