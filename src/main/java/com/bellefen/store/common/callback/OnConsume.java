package com.bellefen.store.common.callback;

/**
 * Result of consuming a store purchase.
 */
public interface OnConsume {

    void onError(int code, String message);
}
