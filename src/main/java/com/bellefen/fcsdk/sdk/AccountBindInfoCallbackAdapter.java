/*
 * Adapts an internal two-argument completion, an FCCommonError plus a JSON string, to the public
 * account-bind-info callback. On success the JSON is parsed into FCSDKAccountBindInfo items. On
 * failure the internal error becomes a DetailedError.
 */
package com.bellefen.fcsdk.sdk;

import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.internal.DetailedError;

import java.util.ArrayList;
import java.util.List;

public final class AccountBindInfoCallbackAdapter implements FunctionalCallback2 {

    public final FCSDK.GetAccountBindInfoCallback callback;

    public AccountBindInfoCallbackAdapter(FCSDK.GetAccountBindInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete( Object errorObject,  Object resultObject) {
        FCCommonError error = (FCCommonError) errorObject;
        String s = (String) resultObject;
        if (error == null) {
            // The token subclass carries the full generic type ArrayList<FCSDKAccountBindInfo> to
            // the parser, so the elements come back typed.
            List<FCSDKAccountBindInfo> ret = JsonUtil.toList(s, new AccountBindInfoListToken());
            // A null parse result is swapped for an empty list, so a successful call never passes
            // a null list.
            callback.onComplete(null, ret != null ? ret : new ArrayList<FCSDKAccountBindInfo>());
        } else {
            // The error code is mapped through FCSDKErrorCode.find, the message and cause are
            // kept, and the result is null.
            callback.onComplete(new DetailedError(FCSDKErrorCode.find(error.errorCode.getErrorCode()), error.errorMessage, error.internalError), null);
        }
    }
}
