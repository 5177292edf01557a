/*
 * Adapts an untyped two-argument completion into the public credential suggestion callback,
 * casting the first argument to an SDK error and the second to a credential suggestion entity. On
 * error it logs and forwards the error with a null result. Otherwise it builds an account transfer
 * credential from the entity's id and password and forwards it with a null error.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKAccountTransfer;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AccountTransferCredentialSuggestionEntity;

/**
 * 将内部结果转换为 CredentialSuggestionCallback 回调
 */
public final class CredentialSuggestionCallbackAdapter implements FunctionalCallback2 {

    public final FCSDK.CredentialSuggestionCallback callback;

    public CredentialSuggestionCallbackAdapter(final FCSDK.CredentialSuggestionCallback cb) {
        callback = cb;
    }

    @Override
    public void onComplete(final Object errorObject, final Object resultObject) {
        // Both casts throw ClassCastException if the producer passes other types.
        final FCSDKError error = (FCSDKError) errorObject;
        final AccountTransferCredentialSuggestionEntity suggestion =
                (AccountTransferCredentialSuggestionEntity) resultObject;
        // Only the error decides the branch, so the success path assumes the result entity is
        // present.
        if (null != error) {
            AccountTransferLogger.logError(error, "Fetching account transfer credential failed: ");
            callback.onComplete(error, null);
        } else {
            FCLog.i("Account transfer credential fetched.");
            final FCSDKAccountTransfer credential;
            credential = new FCSDKAccountTransfer(suggestion.getId(), suggestion.getPassword());
            callback.onComplete(null, credential);
        }
    }
}
