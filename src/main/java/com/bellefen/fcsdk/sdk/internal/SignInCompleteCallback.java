/*
 * Resumes sign-in after risk handling: on success it retries the verified token fetch with the
 * saved account and credential, and on error it fails sign-in.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.SignInEntity;

public final class SignInCompleteCallback implements FunctionalCallback2<FCSDKError, Void> {
    public final SignInManager signInHandler;
    public final Activity activity;
    public final String account;
    public final String credential;

    public SignInCompleteCallback(SignInManager signInHandler, Activity activity, String account,
                                  String credential) {
        this.signInHandler = signInHandler;
        this.activity = activity;
        this.account = account;
        this.credential = credential;
    }

    @Override
    public void onComplete(FCSDKError error, Void result) {
        // Success builds a new SignInEntity from the account and credential only, so no activation
        // data carries into the retry.
        if (error == null) {
            // 风控成功，开启登录流程
            signInHandler
                    .fetchVerifiedToken(activity, new SignInEntity(account, credential));
        } else {
            // The error from the caller goes to onSignInFailed unchanged.
            SignInManager.onSignInFailed(activity, error);
        }
    }
}
