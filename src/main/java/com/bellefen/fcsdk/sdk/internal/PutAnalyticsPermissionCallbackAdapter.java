/*
 * Forwards a one-argument completion to the public analytics permission callback, casting the
 * result to FCSDKError.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;

public final class PutAnalyticsPermissionCallbackAdapter implements FunctionalCallback {

    public final FCSDK.PutAnalyticsPermissionResultCallback callback;

    public PutAnalyticsPermissionCallbackAdapter(FCSDK.PutAnalyticsPermissionResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Object p) {
        // callback is used without a null check, so it must be set at construction.
        callback.onComplete((FCSDKError) p);
    }
}
