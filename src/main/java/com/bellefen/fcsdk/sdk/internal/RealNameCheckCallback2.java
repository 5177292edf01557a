/*
 * Finishes sign-in after the real-name check. Success hands the user to the outer sign-in
 * callback. Failure reports a REAL_NAME_REQUIRED error through SignInManager with the outer
 * activity, logs it and clears the current session.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.FCSDKUser;
import com.bellefen.fcsdk.sdk.common.FCLog;

public final class RealNameCheckCallback2 implements AgreementResultListener {
    public final SignInCallback outer;
    public final FCSDKUser user;

    public RealNameCheckCallback2(SignInCallback outer, FCSDKUser user) {
        this.outer = outer;
        this.user = user;
    }

    @Override
    public final void onResult(boolean success) {
        if (success) {
            FCLog.i("User real-name state checked.");
            outer.callback.onComplete(null, user);
        } else {
            DetailedError error = new DetailedError(FCSDKErrorCode.REAL_NAME_REQUIRED, "Real name required");
            SignInManager.onSignInFailed(outer.activity, error);
            FCLog.e("Checking real-name state failed: " + error);
            // 重置当前的Session状态
            SessionManager.getInstance().clearSession();
        }
    }
}
