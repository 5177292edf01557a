package com.bellefen.store.common.callback;

/**
 * Result of recovering unfinished store purchases.
 */
public interface OnStoreRecovery {

    void onError(int code, String message);
}
