/*
 * Continues sign-in once the real-name check reports back. Agreement completes sign-in through the
 * verified-token callback's handler, passing the user and the registration flag from the token
 * response. Refusal fails sign-in with a real-name-required error.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.FCSDKUser;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.VerifiedTokenEntity;

/**
 * 检查用户实名认证状态的回调实现类。
 */
public final class RealNameCheckCallback implements AgreementResultListener {

    public final VerifiedTokenCallback owner;
    public final FCSDKUser user;
    public final VerifiedTokenEntity token;

    public RealNameCheckCallback(VerifiedTokenCallback owner, FCSDKUser user,
            VerifiedTokenEntity token) {
        super();
        this.owner = owner;
        this.user = user;
        this.token = token;
    }

    @Override
    public void onResult(boolean agreed) {
        if (agreed) {
            FCLog.i("User real-name state checked.");
            // The token entity's nested user is dereferenced without a check, so it must be
            // non-null or this line throws.
            owner.handler.onSignInSucceeded(owner.activity, user,
                    token.getUser().isUserRegister());
        } else {
            DetailedError error = new DetailedError(FCSDKErrorCode.REAL_NAME_REQUIRED,
                    "Real name required");
            FCLog.e("Checking real-name state failed: " + error);
            // The failure goes through the static SignInManager method with the owner's activity,
            // not through the owner's handler instance.
            SignInManager.onSignInFailed(owner.activity, error);
        }
    }
}
