/*
 * First step of linking a store account to an SDK account. It receives the store sign-in result
 * and, on success, asks the account-transfer repository to link the store token to the stored
 * account id.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

public final class LinkAccountResultCallback implements FunctionalCallback2 {
    /**
     * These fields are public, so the follow-up LinkAccountCallback, which is given this object,
     * can read the manager, the caller callback and the target account id.
     */
    public final SignInManager parent;
    public final FCSDK.LinkAccountCallback callback;
    public final String accountId;

    public LinkAccountResultCallback(SignInManager parent, FCSDK.LinkAccountCallback callback, String accountId) {
        this.parent = parent;
        this.callback = callback;
        this.accountId = accountId;
    }

    @Override
    public final void onComplete(Object storeToken, Object errorObject) {
        // Here errorObject carries the error and storeToken the result. On error the code is mapped to
        // FCSDKErrorCode and the chain stops before any server call.
        FCCommonError error = (FCCommonError) errorObject;
        if (error != null) {
            FCSDKErrorCode errorCode = FCSDKErrorCode.find(error.errorCode.getErrorCode());
            DetailedError detailedError = new DetailedError(errorCode, error.errorMessage, error.internalError);
            FCLog.e("Fetching store account failed: " + detailedError);
            callback.onComplete(detailedError);
            return;
        }

        FCLog.i("Linking store account.");
        // The result object is cast to String as the store token. On this path the caller's
        // callback is not invoked here; it stays reachable only through the LinkAccountCallback
        // built from this object.
        AccountTransferRepository.getInstance().linkAccount((String) storeToken, accountId, new LinkAccountCallback(this));
    }
}
