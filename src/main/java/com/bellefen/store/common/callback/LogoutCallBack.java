package com.bellefen.store.common.callback;

import com.bellefen.store.common.utils.FCStoreError;

/**
 * Result of a login provider's logout.
 */
public interface LogoutCallBack {

    void onSuccess(String message);

    void onError(FCStoreError error);
}
