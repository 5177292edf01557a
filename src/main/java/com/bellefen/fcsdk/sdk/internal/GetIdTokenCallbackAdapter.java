/*
 * Adapts the repository's two-argument completion for an id token fetch into the public
 * GetIdTokenCallback, mapping failures through SignInManager and logging them before passing them
 * on.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.GetIdTokenEntity;

public final class GetIdTokenCallbackAdapter implements FunctionalCallback2 {

    public final SignInManager owner;
    public final FCSDK.GetIdTokenCallback callback;

    public GetIdTokenCallbackAdapter(SignInManager owner, FCSDK.GetIdTokenCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Object errorObject, Object resultObject) {
        // The first argument is the error and the second the token entity; a null error alone
        // means success.
        FCSDKError error = (FCSDKError) errorObject;
        GetIdTokenEntity entity = (GetIdTokenEntity) resultObject;
        if (error != null) {
            // With no callback the error is neither mapped nor logged; it is simply dropped.
            if (callback != null) {
                error = SignInManager.mapBlacklistError(owner, error);
                AccountTransferLogger.logError(error, "Fetching id token failed: ");
                callback.onComplete(error, null);
            }
        } else {
            FCLog.i("User id token fetched.");
            if (callback != null)
                callback.onComplete(null, entity.getFCSDKUserIdToken());
        }
    }
}
