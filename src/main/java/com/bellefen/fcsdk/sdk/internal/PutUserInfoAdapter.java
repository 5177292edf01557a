/*
 * Forwards the result of pushing in-game user info to the public callback, logging the failure or
 * success first. The string result is ignored, and the callback gets only the error, or null on
 * success. A null callback means only the log is written.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

public final class PutUserInfoAdapter implements FunctionalCallback2<FCSDKError, String> {

    public final FCSDK.PutInGameUserInfoResultCallback callback;

    public PutUserInfoAdapter(FCSDK.PutInGameUserInfoResultCallback putInGameUserInfoResultCallback) {
        callback = putInGameUserInfoResultCallback;
    }

    @Override
    public final void onComplete(FCSDKError error, String s) {
        if (error != null) {
            AccountTransferLogger.logError(error, "Putting in-game user info failed: ");
            if (callback != null) {
                callback.onComplete(error);
            }
        } else {
            FCLog.i("In-game user info pushed.");
            if (callback != null) {
                callback.onComplete(null);
            }
        }
    }
}
