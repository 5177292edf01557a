/*
 * Completion handler for linking a store account. It passes the raw error through
 * SignInManager.mapBlacklistError, using the owner's parent, and logs success or failure. It then
 * forwards the mapped error, null on success, to the owner's callback.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;

public final class LinkAccountCallback implements FunctionalCallback {
    public final LinkAccountResultCallback owner;

    public LinkAccountCallback(LinkAccountResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Object error) {
        FCSDKError sdkError = (FCSDKError) error;
        // Mapping runs before the null check, so the mapped value decides which branch logs and
        // what the owner receives.
        sdkError = SignInManager.mapBlacklistError(owner.parent, sdkError);
        if (sdkError == null) {
            FCLog.i("The store account has been linked to the user.");
        } else {
            AccountTransferLogger.logError(sdkError, "Linking account failed: ");
        }
        owner.callback.onComplete(sdkError);
    }
}
