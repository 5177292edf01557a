package com.bellefen.store.common.callback;

import com.bellefen.store.common.utils.FCStoreError;

/**
 * Result of a store login: the login method and the server's login result, an error, or a cancel.
 */
public interface LoginCallBack {

    void onSuccess(String loginMethod, String result);

    void onError(FCStoreError error);

    void onCancel();
}
