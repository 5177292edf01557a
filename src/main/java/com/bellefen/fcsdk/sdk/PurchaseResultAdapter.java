/*
 * Bridges an internal one-argument completion to the public purchase callback. It casts the result
 * to FCSDKError, clears the session-wide purchaseInProgress flag, and then notifies the caller if
 * there is one.
 */
package com.bellefen.fcsdk.sdk;

import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.internal.SessionManager;

public final class PurchaseResultAdapter implements FunctionalCallback {

    public final FCSDK.PurchaseResultCallback callback;

    public PurchaseResultAdapter(FCSDK.PurchaseResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Object o) {
        FCSDKError error = (FCSDKError) o;
        // The flag is cleared before the callback runs, and even when no callback is set, so the
        // callback already sees it as false.
        SessionManager.getInstance().purchaseInProgress = false;
        FCSDK.PurchaseResultCallback cb = callback;
        if (cb != null) {
            cb.onComplete(error);
        }
    }
}
