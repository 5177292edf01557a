/*
 * Finishes a sign-in once the verified token request returns. On success it builds an FCSDKUser,
 * stores the session token, user id and store detail in SessionManager and LocalStorage, and sets
 * the user id and session id in CommonCapabilities. It then starts the government policy check
 * with a RealNameCheckCallback as the result listener. Activation code errors hand an
 * FCSDKActivation to SignInCallbacks and show a toast; other errors are logged and sent to
 * SignInManager.onSignInFailed.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.widget.Toast;

import com.bellefen.fcsdk.sdk.FCSDKActivation;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKUser;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.SignInEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.VerifiedTokenEntity;

/**
 * 验证 Token 回调
 */
public final class VerifiedTokenCallback implements FunctionalCallback2<FCSDKError, VerifiedTokenEntity> {
    public final SignInManager handler;
    public final Activity activity;
    public final SignInEntity signInEntity;

    public VerifiedTokenCallback(SignInManager handler, Activity activity, SignInEntity signInEntity) {
        this.handler = handler;
        this.activity = activity;
        this.signInEntity = signInEntity;
    }

    @Override
    public void onComplete(FCSDKError error, VerifiedTokenEntity verifiedToken) {
        if (null == error) {
            FCLog.i("Verified token fetched.");
            FCSDKUser user = new FCSDKUser();
            // On a null error, the entity and its user are read without null checks.
            user.setFCSDKUserId(verifiedToken.getUser().getId());
            user.setSignInSessionId(verifiedToken.getSignInSessionId());
            user.setRegisteredAt(verifiedToken.getUser().getRegisteredAt());
            // Session and storage
            SessionManager sessionManager = SessionManager.getInstance();
            String signInSessionToken = verifiedToken.getSignInSessionToken();
            String userId = verifiedToken.getUser().getId();
            // The chained assignment stores the store detail in SessionManager and also passes it
            // to LocalStorage below.
            String storeTypeDetail = sessionManager.storeTypeDetail = this.signInEntity.getStoreTypeDetail();
            sessionManager.signInSessionToken = signInSessionToken;
            // The session is persisted before the user is set in memory, so isSignedIn turns true
            // only after storage has been written.
            LocalStorage.getInstance().saveSignInSession(signInSessionToken, userId, storeTypeDetail);
            SessionManager.getInstance().user = user;
            CommonCapabilities.getInstance().setFcUserId(user.getFCSDKUserId());
            CommonCapabilities.getInstance().setSignInSessionId(user.getSignInSessionId());
            SessionManager.getInstance().accessToken = verifiedToken.getAccessToken();
            FCLog.i("Checking user real-name state.");

            GovernmentPolicyManager govPolicyCtrl = GovernmentPolicyManager.INSTANCE;
            RealNameCheckCallback checkCallback = new RealNameCheckCallback(this, user, verifiedToken);
            FCLog.d("checkGovState: ");
            // The listener is set before the policy fetch or timer starts, so the result has
            // somewhere to go.
            govPolicyCtrl.resultListener = checkCallback;
            // The CN region fetches the government policy from the server first; other regions
            // start the government timer at once.
            if (CommonCapabilities.getInstance().isRegionCN()) {
                AccountTransferRepository apiClient = AccountTransferRepository.getInstance();
                GovPolicyCallback responseHandler = new GovPolicyCallback(govPolicyCtrl, activity);
                apiClient.fetchGovPolicy(responseHandler);
            } else {
                govPolicyCtrl.setGovernmentTimer(activity, true);
            }
        } else {
            if (error.getInternalError() != null &&
                ("ACTIVATION_CODE_REQUIRED".equals(error.getInternalError().getErrorCode())
                    || "INVALID_ACTIVATION_CODE".equals(error.getInternalError().getErrorCode()))) {
                FCLog.i("Show activation code dialog.");
                // The activation callback gets the same handler, activity and sign-in entity, and
                // the title and content come from that entity.
                FCSDKActivation activation = new FCSDKActivation(signInEntity.getActivationTitle(),
                    signInEntity.getActivationContent(), new ActivationCodeCallback(handler, activity, signInEntity));
                SignInCallbacks.instance.onActivation(activation);
                // The toast is shown for both error codes, including when a code is first
                // required.
                Toast.makeText(activity,
                    FCResources.getInstance(activity).getString( "fcsdk_activation_error"), Toast.LENGTH_SHORT).show();
            } else {
                AccountTransferLogger.logError(error, "Fetching verified token failed: ");
                SignInManager.onSignInFailed(activity, SignInManager.mapBlacklistError(handler, error));
            }
        }
    }
}
