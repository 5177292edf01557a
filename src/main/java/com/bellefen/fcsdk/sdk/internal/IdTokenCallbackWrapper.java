/*
 * Takes the result of an id-token request and passes on a customer service URL that
 * CustomerServiceManager builds from the token and the stored context.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.Context;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;

public final class IdTokenCallbackWrapper implements FCSDK.GetIdTokenCallback {

    public final CustomerServiceManager tokenHelper;

    public final FunctionalCallback<String> callback;

    public final Context context;

    public IdTokenCallbackWrapper(CustomerServiceManager tokenHelper, FunctionalCallback<String> callback, Context context) {
        this.tokenHelper = tokenHelper;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onComplete(FCSDKError error, String idToken) {
        // An error is only logged; the URL is still built with whatever idToken came back,
        // possibly null, so the callback receives a result in both cases.
        if (error != null) {
            AccountTransferLogger.logError(error, "Failed to fetch id token: ");
        }
        callback.onComplete(tokenHelper.buildCustomerServiceUrl(context, idToken));
    }
}
