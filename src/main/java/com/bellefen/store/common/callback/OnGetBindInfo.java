package com.bellefen.store.common.callback;

/**
 * Result of reading the account bind info: the server's JSON, or the failure message.
 */
public interface OnGetBindInfo {

    void onSuccess(String result);

    void onFailure(String message);
}
