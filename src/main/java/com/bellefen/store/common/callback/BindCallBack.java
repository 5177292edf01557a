package com.bellefen.store.common.callback;

import com.bellefen.store.common.utils.FCStoreError;

import java.util.Map;

/**
 * Result of binding an account type (phone, email, password or a third-party account).
 */
public interface BindCallBack {

    void onSuccess(String type, Map<String, Object> data, String message);

    void onError(FCStoreError error);
}
