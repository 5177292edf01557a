/*
 * Decides, once the store id token arrives, whether sign-in can reuse the saved session or must
 * start again. The new token is compared with the one saved under fc_session_info, using the store
 * or auth provider's own equality check. The account id is also checked against the saved store
 * type. A changed type or store type id 14 saves the token and restarts through
 * fetchPreSignInInfo. An unchanged type with a matching token establishes a session from the saved
 * session token, and any other case saves the token and restarts. A store error ends in
 * SignInManager.onSignInFailed.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.Capabilities;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.AuthInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.StoreInterface;

public final class StoreTokenCallback implements FunctionalCallback2<String, FCCommonError> {

    public final SignInManager loginHelper;

    public final Activity activity;

    public final String accountId;

    public StoreTokenCallback(SignInManager loginHelper, Activity activity, String accountId) {
        this.loginHelper = loginHelper;
        this.activity = activity;
        this.accountId = accountId;
    }

    @Override
    public final void onComplete(String storeIdToken, FCCommonError error) {
        if (error != null) {
            FCLog.e("Fetching store id token failed: " + error);
            SignInManager.onSignInFailed(activity, new DetailedError(FCSDKErrorCode.find(error.errorCode.getErrorCode()), error.errorMessage, error.internalError));
        } else {
            FCLog.i("Store id token fetched.");
            String knownStoreIdToken = LocalStorage.getInstance().getString("fc_session_info", "StoreIdToken");
            SessionManager session = SessionManager.getInstance();
            // Load the last used account lazily from local storage.
            if (TextUtils.isEmpty(session.storeTypeDetail)) {
                session.storeTypeDetail = LocalStorage.getInstance().getStoreType();
            }

            String storeType = session.storeTypeDetail;
            SdkCore core = SdkCore.getInstance();
            boolean validStoreToken;
            // storeMode picks the judge of token equality: the store provider in store mode,
            // otherwise the auth provider for this account id. A missing provider counts as not
            // equal, which leads to a fresh pre-sign-in.
            if (SessionManager.getInstance().storeMode) {
                StoreInterface storeInterface = core.storeHolder.provider;
                if (storeInterface != null) {
                    validStoreToken = storeInterface.isStoreIdTokenEqual(storeIdToken, knownStoreIdToken);
                } else {
                    validStoreToken = false;
                }
            } else {
                AuthInterface authInterface = core.authHolder.getAuthProvider(activity, accountId);
                if (authInterface != null) {
                    validStoreToken = authInterface.isStoreIdTokenEqual(storeIdToken, knownStoreIdToken);
                } else {
                    validStoreToken = false;
                }
            }
            // The store-type check runs before token validity, so even a matching token is ignored
            // when the type changed, e.g. saved type A with accountId B restarts. accountId must
            // not be null here because equals is called on it.
            if (!accountId.equals(storeType) || StoreProviderUtil.getStoreTypeByName(Capabilities.getInstance().getStoreType()) == 14) {
                FCLog.i("Store type changed or it's alliance store.");
                LocalStorage.getInstance().putString("fc_session_info", "StoreIdToken", storeIdToken);
                SignInManager.fetchPreSignInInfo(loginHelper, activity, storeIdToken, accountId);
            } else if (validStoreToken) {
                LoginCallback loginCallback = new LoginCallback(this, storeIdToken);
                FCLog.i("Establishing session with session token.");
                establishSession(loginHelper, activity, session.getSignInSessionToken(), loginCallback);
            } else {
                LocalStorage.getInstance().putString("fc_session_info", "StoreIdToken", storeIdToken);
                SignInManager.fetchPreSignInInfo(loginHelper, activity, storeIdToken, accountId);
            }
        }
    }

    /**
     * A null or empty session token fails at once with SIGN_IN_REQUIRED, with no network call.
     * Otherwise a token from JwtGenerator and the session token are sent to fetchAccessToken with
     * a SignInCallback built around loginCallback. Any exception thrown while doing so is reported
     * to loginCallback as SYSTEM_ERROR.
     */
    private static void establishSession(SignInManager loginHelper, Activity activity, String signInSessionToken, LoginCallback loginCallback) {
        if (signInSessionToken == null || signInSessionToken.length() == 0) {
            DetailedError error = new DetailedError(FCSDKErrorCode.SIGN_IN_REQUIRED, "Session token is empty. Please sign in first.");
            FCLog.e("Establishing session failed: " + error);
            loginCallback.onComplete(error, null);
            return;
        }
        try {
            String token = JwtGenerator.generateToken(CommonCapabilities.getInstance());
            SignInCallback callback = new SignInCallback(loginHelper, loginCallback, activity);
            AccountTransferRepository.getInstance().fetchAccessToken(signInSessionToken, token, callback);
        } catch (Exception e) {
            String message = "Sign in via establish session failed: " + e.getMessage();
            DetailedError error = new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, message);
            FCLog.e("Establishing session failed: " + error);
            loginCallback.onComplete(error, null);
        }
    }
}
