package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKUser;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AccessTokenEntity;

/**
 * Resumes a saved session: takes the access token fetched for the stored sign-in session token,
 * restores the stored user, then checks the real-name state. RealNameCheckCallback2 reports the
 * user to callback once the check passes. A failed token request goes to callback with the
 * error, which falls back to a fresh sign-in.
 */
public final class SignInCallback implements FunctionalCallback2<FCSDKError, AccessTokenEntity> {

    public final SignInManager manager;
    public final LoginCallback callback;
    public final Activity activity;

    public SignInCallback(SignInManager manager, LoginCallback callback, Activity activity) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onComplete(FCSDKError error, AccessTokenEntity entity) {
        if (error != null) {
            error = SignInManager.mapBlacklistError(manager, error);
            AccountTransferLogger.logError(error, "Sign in via establish session failed: ");
            callback.onComplete(error, null);
            return;
        }

        FCLog.i("Session established.");
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.accessToken = entity.getAccessToken();
        // The user id was stored with the session token at the last sign-in.
        FCSDKUser user = new FCSDKUser();
        user.setFCSDKUserId(LocalStorage.getInstance().getString("fc_session_info", "FCSDKUserId"));
        sessionManager.user = user;
        CommonCapabilities.getInstance().setFcUserId(user.getFCSDKUserId());

        FCLog.i("Checking user real-name state.");
        GovernmentPolicyManager govPolicyCtrl = GovernmentPolicyManager.INSTANCE;
        // The listener is set before the request, so the result reaches it whenever it comes.
        govPolicyCtrl.resultListener = new RealNameCheckCallback2(this, user);
        // Only the CN region asks the server; other regions pass at once.
        if (CommonCapabilities.getInstance().isRegionCN()) {
            AccountTransferRepository.fetchGovPolicy(new GovPolicyCallback(govPolicyCtrl, activity));
        } else {
            govPolicyCtrl.setGovernmentTimer(activity, true);
        }
    }
}
