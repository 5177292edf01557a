/*
 * Ends a store-token sign-in attempt. A returned user completes sign-in through the login helper
 * with the flag false. An error is not passed on; instead it falls back to fetching pre-sign-in
 * info for the same activity, tag and account id.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKUser;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

public final class LoginCallback implements FunctionalCallback2<FCSDKError, FCSDKUser> {

    public final StoreTokenCallback request;

    public final String tag;

    public LoginCallback(StoreTokenCallback request, String tag) {
        this.request = request;
        this.tag = tag;
    }

    @Override
    public final void onComplete(FCSDKError error, FCSDKUser user) {
        if (error == null) {
            request.loginHelper.onSignInSucceeded(
                    request.activity, user, false);
        } else {
            SignInManager.fetchPreSignInInfo(
                    request.loginHelper, request.activity, tag, request.accountId);
        }
    }
}
