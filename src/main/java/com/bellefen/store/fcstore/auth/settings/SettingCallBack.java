/*
 * Reports the outcome of a settings request: onSuccess receives the response text and onError an
 * FCStoreError.
 */
package com.bellefen.store.fcstore.auth.settings;

import com.bellefen.store.common.utils.FCStoreError;

public interface SettingCallBack {
    void onSuccess(String data);

    void onError(FCStoreError error);
}
