package com.bellefen.store.common.callback;

/**
 * Result of reading the store account: the open id, the account and the advertising id.
 */
public interface OnGetStoreAccount {

    void onSuccess(String openId, String account, String advertisingId);

    void onError(int code, String message);
}
