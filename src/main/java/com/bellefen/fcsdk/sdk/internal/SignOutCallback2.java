/*
 * Logs the result of a store sign-out. A null result counts as success. Any other value is cast to
 * FCCommonError and logged as the failure, so a value of another type would throw
 * ClassCastException.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;

/**
 * 登出回调
 */
public final class SignOutCallback2 implements FunctionalCallback {

    @Override
    public final void onComplete(final Object result) {
        FCCommonError error = (FCCommonError) result;
        if (null == error) {
            FCLog.i("Sign out from store succeeded.");

        } else {
            FCLog.e("Sign out from store failed: " + error);
        }
    }
}
