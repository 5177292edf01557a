/*
 * Bridges an internal completion to the public subscribe callback. It casts the result to
 * FCSDKError and clears the same purchaseInProgress flag used for purchases before notifying the
 * caller.
 */
package com.bellefen.fcsdk.sdk;

import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.internal.SessionManager;

public final class SubscribeResultCallbackAdapter implements FunctionalCallback {

    public final FCSDK.SubscribeResultCallback callback;

    public SubscribeResultCallbackAdapter(FCSDK.SubscribeResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Object o) {
        FCSDKError error = (FCSDKError) o;
        // Cleared even without a callback, so a finished subscription never leaves the shared flag
        // set.
        SessionManager.getInstance().purchaseInProgress = false;
        FCSDK.SubscribeResultCallback cb = callback;
        if (cb != null) {
            cb.onComplete(error);
        }
    }
}
