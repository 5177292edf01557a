/*
 * Only logs the outcome of the server sign-out request: an error goes through
 * AccountTransferLogger, and success logs a message. The returned string is ignored, and nothing
 * else is notified.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

public final class SignOutCallback implements FunctionalCallback2<FCSDKError, String> {
    public SignOutCallback() {
    }

    @Override
    public final void onComplete(FCSDKError error, String data) {
        if (error != null) {
            AccountTransferLogger.logError(error, "Sign out from server failed: ");
        } else {
            FCLog.i("Sign out from server succeeded.");
        }
    }
}
