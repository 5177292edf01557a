/*
 * Handles the pre sign-in response and chooses the next sign-in step. A risk-control error starts
 * risk handling, which on success retries through SignInCompleteCallback; any other error fails
 * sign-in. A response with an activation code announcement is handed to the app as an
 * FCSDKActivation whose ActivationCodeCallback continues sign-in. Without one, the verified token
 * fetch starts directly with the same account and credential.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKActivation;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.PreSignInEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.SignInEntity;

public final class PreSignInCallback implements FunctionalCallback2<FCSDKError, PreSignInEntity> {
    public final SignInManager signInHandler;
    public final Activity activity;
    public final String account;
    public final String credential;

    public PreSignInCallback(SignInManager handler, Activity activity, String account,
                             String credential) {
        signInHandler = handler;
        this.activity = activity;
        this.account = account;
        this.credential = credential;
    }

    @Override
    public void onComplete(FCSDKError error, PreSignInEntity preSignInEntity) {
        // 获取激活码或者风控
        if (error != null) {
            AccountTransferLogger.logError(error, "Fetching pre sign-in info failed: ");

            // Errors are matched by numeric code, so only the risk code takes the risk path.
            if (error.getErrorCode() == FCSDKErrorCode.RISK_ERROR.getErrorCode()) {
                // The callback keeps the account and credential so sign-in can restart once the
                // risk checks pass.
                RiskHandler.INSTANCE.handleError(activity, 1, error,
                        new SignInCompleteCallback(signInHandler, activity, account, credential));
            } else {
                SignInManager.onSignInFailed(activity, error);
            }
        } else {
            // 如果响应体中包含激活信息，则执行激活，否则开始用户验证
            if (preSignInEntity != null && preSignInEntity.getActivationCodeAnnouncement() != null) {
                // The entity carries the title and content along with the account and credential,
                // so the activation callback can resume sign-in.
                SignInEntity se = new SignInEntity(
                        preSignInEntity.getActivationCodeAnnouncement().getTitle(),
                        preSignInEntity.getActivationCodeAnnouncement().getContent(), account,
                        credential);

                FCLog.i("Show activation code dialog.");

                FCSDKActivation sdkActivation = new FCSDKActivation(se.getActivationTitle(),
                        se.getActivationContent(), new ActivationCodeCallback(signInHandler,
                        activity, se));

                SignInCallbacks.instance.onActivation(sdkActivation);
            } else {
                signInHandler.fetchVerifiedToken(activity, new SignInEntity(account, credential));
            }
        }
    }
}
