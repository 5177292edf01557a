/*
 * Passes the result of registering an account-transfer credential on to the caller's callback. On
 * failure it logs the error and reports it with no transfer object and an expiry of 0. On success
 * it pairs the server-issued id with the credential string given at construction, and forwards the
 * expiry time from the response.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKAccountTransfer;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AccountTransferRegisterResponseEntity;

/**
 * 转移账号凭证注册后的callback操作。
 */
public final class AccountTransferRegisterCallback implements FunctionalCallback2<FCSDKError, AccountTransferRegisterResponseEntity> {

    public final FCSDK.RegisterAccountTransferCredentialCallback callback;
    public final String credential;

    public AccountTransferRegisterCallback(FCSDK.RegisterAccountTransferCredentialCallback callback, String credential) {
        this.callback = callback;
        this.credential = credential;
    }

    @Override
    public void onComplete(FCSDKError error, AccountTransferRegisterResponseEntity entity) {
        if (error != null) {
            AccountTransferLogger.logError(error, "Register account transfer credential failed: ");
            callback.onComplete(error, null, 0L);
        } else {
            FCLog.i("Register account transfer credential succeeded.");
            // The credential kept from construction is used, not a value from the response, so the
            // caller gets back the exact string it registered.
            FCSDKAccountTransfer transfer = new FCSDKAccountTransfer(entity.getId(), credential);
            callback.onComplete(null, transfer, entity.getExpiresAt());
        }
    }
}
