/*
 * Turns an internal share failure into the public error type before passing it on, while a success
 * passes the result string through unchanged. The callback is called without a null check, so it
 * must be non-null.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

/**
 * Wrap the user's share result callback and make it also log the share result by the way.
 *
 */
public final class ShareResultAdapter implements FunctionalCallback2<FCCommonError, String> {

    public final FCSDK.ShareResultCallback callback;

    public ShareResultAdapter(FCSDK.ShareResultCallback shareResultCallback) {
        callback = shareResultCallback;
    }

    @Override
    public final void onComplete(FCCommonError error, String result) {
        if (error != null) {
            // The numeric code is looked up in FCSDKErrorCode, and the message and internal error
            // are carried over into the DetailedError.
            FCSDKErrorCode errorCode = FCSDKErrorCode.find(error.errorCode.getErrorCode());
            DetailedError detailedError = new DetailedError(errorCode, error.errorMessage, error.internalError);
            FCLog.e("Share failed: " + detailedError);
            callback.onComplete(detailedError, null);
        } else {
            LogHelper.logPair("Share success: ", result);
            callback.onComplete(null, result);
        }

    }
}
