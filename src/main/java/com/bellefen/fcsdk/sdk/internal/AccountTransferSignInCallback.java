/*
 * Completes a sign-in through account transfer. On error it maps the error through
 * SignInManager.mapBlacklistError, logs it and reports it with no user through the shared
 * SignInCallbacks instance. On success it builds an FCSDKUser from the response and stores the
 * session token, store type, access token and user in the SessionManager singleton. It also saves
 * the token, user id and store type through LocalStorage and copies the user and session ids into
 * CommonCapabilities. Only after that does it hand control to signInManager.onSignInSucceeded.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKUser;
import com.bellefen.fcsdk.sdk.SignInStoreType;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AccountTransferExecuteResponseEntity;

public final class AccountTransferSignInCallback implements FunctionalCallback2<FCSDKError, AccountTransferExecuteResponseEntity> {

    public final SignInManager signInManager;
    public final Activity activity;

    public AccountTransferSignInCallback(SignInManager signInManager, Activity activity) {
        this.signInManager = signInManager;
        this.activity = activity;
    }

    @Override
    public void onComplete(FCSDKError error, AccountTransferExecuteResponseEntity entity) {
        if (error != null) {
            // The error is mapped before it is logged, so the log and the reported error are the
            // same value.
            error = SignInManager.mapBlacklistError(signInManager, error);
            AccountTransferLogger.logError(error, "Sign in via account transfer failed: ");
            SignInCallbacks.instance.onSignInComplete(error, null);
        } else {
            FCSDKUser fcsdkUser = new FCSDKUser();
            fcsdkUser.setFCSDKUserId(entity.getUser().getId());
            fcsdkUser.setSignInSessionId(entity.getSignInSessionId());
            fcsdkUser.setRegisteredAt(entity.getUser().getRegisteredAt());

            SessionManager sessionManager = SessionManager.getInstance();
            String signInSessionToken = entity.getSignInSessionToken();
            String userId = entity.getUser().getId();
            // A transferred account is stored with the GUEST store type. Token, user id and store
            // type are kept in memory and also saved through LocalStorage.
            String storeType = sessionManager.storeTypeDetail = SignInStoreType.GUEST.name();
            sessionManager.signInSessionToken = signInSessionToken;
            LocalStorage.getInstance().saveSignInSession(signInSessionToken, userId, storeType);
            SessionManager.getInstance().accessToken = entity.getAccessToken();
            SessionManager.getInstance().user = fcsdkUser;

            // These ids are set before onSignInSucceeded is called, so they are already in place
            // when that method runs.
            CommonCapabilities.getInstance().setFcUserId(fcsdkUser.getFCSDKUserId());
            CommonCapabilities.getInstance().setSignInSessionId(fcsdkUser.getSignInSessionId());

            signInManager.onSignInSucceeded(activity, fcsdkUser, false);
        }
    }
}
