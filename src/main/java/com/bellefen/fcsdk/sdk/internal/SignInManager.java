/*
 * Runs the client side of sign-in. It first rejects a second attempt or an existing session, and
 * it may show an age rating reminder. It then starts the store sign-in through SdkCore. The pre
 * sign-in and verified token requests go through AccountTransferRepository, and each request step
 * passes this manager and the activity to its callback. Failures go to onSignInFailed, which
 * reports the error, clears the session and signs out of the store. Success goes through an
 * account cancellation check to onSignInResult, which reports the user, tracks events, starts
 * polling and may sign out again. State is shared through singletons such as SessionManager,
 * RiskHandler and SdkCore.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.FCSDKUser;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.StoreInterface;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.common.utils.RatingUtils;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.SignInEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.event.SendUserEventsRequestEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.event.SessionEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.event.UserEventEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.AgeLimitModuleEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class SignInManager {

    // Turns server blacklist errors into the matching ban errors.
    public static FCSDKError mapBlacklistError(SignInManager manager, FCSDKError error) {
        // A null error, an error with no internal code, or any other code is returned as given.
        // Example: "USER_TEMPORARY_BLACKLISTED" becomes a new USER_TEMPORARILY_BANNED
        // DetailedError, which replaces the original error object.
        if (error != null && error.getInternalError() != null && error.getInternalError().getErrorCode() != null) {
            String errorCode = error.getInternalError().getErrorCode();
            if (errorCode.equals("USER_PERMANENTLY_BLACKLISTED")) {
                error = new DetailedError(FCSDKErrorCode.USER_PERMANENTLY_BANNED, "Your account has been permanently frozen.");
            } else if (errorCode.equals("USER_TEMPORARY_BLACKLISTED")) {
                error = new DetailedError(FCSDKErrorCode.USER_TEMPORARILY_BANNED, "Your account has been temporarily frozen.");
            }
        }
        return error;
    }

    public void signIn(Activity activity, String storeType) {
        FCLog.i("Sign in with store type: " + storeType);
        SessionManager sessionManager = SessionManager.getInstance();
        // A second call while signingIn is set only logs and returns; no callback fires for it.
        if (sessionManager.signingIn) {
            FCLog.e("Sign in is in progress.");
            return;
        }
        sessionManager = SessionManager.getInstance();
        // An existing session is confirmed through SignInCallbacks with the stored user, instead
        // of starting a new sign-in.
        if (sessionManager.isSignedIn()) {
            FCLog.i("The user already signed in before.");
            FCSDKUser user = sessionManager.user;
            SignInCallbacks.instance.confirmSignIn(activity, user);
            return;
        }
        // The flag is set before any async work, so overlapping calls are rejected above.
        // recheckPending is cleared, so only a flag raised after this point causes the sign-out at
        // the end of onSignInResult.
        SessionManager.getInstance().signingIn = true;
        RiskHandler.INSTANCE.recheckPending = false;
        // The rating reminder applies only in the CN region, and only when the age limit level is
        // above 0.
        if (CommonCapabilities.getInstance().isRegionCN()) {
            AgeLimitModuleEntity ageLimit = SdkBootstrap.ageLimit;
            if (ageLimit == null) {
                FCLog.d("No age limit info.");
            } else {
                int ageLevel = ageLimit.getLevel();
                if (ageLevel > 0) {
                    RatingReminderWindow.reshowPending = true;
                    CommonCapabilities.getInstance().setRatingShowing(true);
                    // The window and the RatingUtils controller are created once. Later sign-ins
                    // reuse the first window even if the level has changed, but they still attach
                    // a fresh click handler.
                    if (RatingReminderWindow.instance == null) {
                        RatingReminderWindow.instance = new RatingReminderWindow(activity, ageLevel);
                        RatingUtils.init(new PopupRatingController());
                    }

                    RatingReminderWindow reminderWindow = RatingReminderWindow.instance;
                    RatingClickHandler clickListener = new RatingClickHandler(activity, reminderWindow);
                    View contentView = reminderWindow.getContentView();
                    contentView.setOnClickListener(clickListener);
                    // RatingDismissRunnable is posted on the decor view to run 1000 ms later,
                    // while the store sign-in below starts at once.
                    activity.getWindow().getDecorView().postDelayed(new RatingDismissRunnable(), 1000);
                }
            }
        }

        FCLog.i("Fetching store id token.");
        SdkCore.getInstance().logEvent(LogEvent.LOGIN_INIT);

        // A synchronous exception from starting the store sign-in goes to onSignInFailed as
        // SYSTEM_ERROR, carrying the exception message.
        try {
            SdkCore.getInstance().signIn(activity, storeType, new StoreTokenCallback(this, activity, storeType));
        } catch (Exception e) {
            FCSDKError err = new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, e.getMessage());
            FCLog.e("Failed to fetch and handle store id token: " + err);
            onSignInFailed(activity, err);
        }
    }

    public static void fetchPreSignInInfo(SignInManager manager, Activity activity, String storeType, String storeToken) {
        FCLog.i("Fetching pre sign-in info.");
        try {
            // A token is generated from CommonCapabilities for the request; any exception,
            // including one from the generator, becomes SYSTEM_ERROR and goes to onSignInFailed.
            String generateToken = JwtGenerator.generateToken(CommonCapabilities.getInstance());
            AccountTransferRepository repo = AccountTransferRepository.getInstance();
            PreSignInCallback callback = new PreSignInCallback(manager, activity, storeType, storeToken);
            repo.preSignIn(storeType, generateToken, storeToken, callback);
        } catch (Exception e) {
            FCSDKError error = new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, e.getMessage());
            FCLog.e("Failed to fetch and handle pre sign-in info: " + error);
            onSignInFailed(activity, error);
        }
    }

    public final void fetchVerifiedToken(Activity activity, SignInEntity signInEntity) {
        try {
            FCLog.i("Fetching verified token.");
            String generateToken = JwtGenerator.generateToken(CommonCapabilities.getInstance());
            AccountTransferRepository accountTransferRepository = AccountTransferRepository.getInstance();
            // The store token, activation code and store type detail all come from the entity, and
            // the callback keeps the whole entity too.
            String storeIdToken = signInEntity.getStoreIdToken();
            String activationCode = signInEntity.getActivationCode();
            String storeTypeDetail = signInEntity.getStoreTypeDetail();
            VerifiedTokenCallback callback = new VerifiedTokenCallback(this, activity, signInEntity);
            accountTransferRepository.signIn(storeIdToken, generateToken, activationCode, storeTypeDetail, callback);
        } catch (Exception e) {
            FCSDKError error = new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, e.getMessage());
            FCLog.e("Failed to fetch and handle verified token: " + error);
            onSignInFailed(activity, error);
        }
    }

    public static void onSignInFailed(Activity activity, FCSDKError fcsdkError) {
        FCLog.i("Sign in failed.");
        // The caller hears of the failure first; then the session is cleared and the store is
        // signed out through signOutOnMainThread.
        SignInCallbacks.instance.onSignInComplete(fcsdkError, null);
        SessionManager.getInstance().clearSession();
        SessionManager sessionManager = SessionManager.getInstance();
        // If the session has no store type detail, the LocalStorage value is written back into
        // SessionManager, so it stays set after the session was cleared.
        if (TextUtils.isEmpty(sessionManager.storeTypeDetail)) {
            sessionManager.storeTypeDetail = LocalStorage.getInstance().getStoreType();
        }

        String storeType = sessionManager.storeTypeDetail;
        SdkCore.getInstance().signOutOnMainThread(activity, storeType, new SignOutCallback2());
    }

    public final void onSignInSucceeded(Activity activity, FCSDKUser fcsdkUser, boolean isNewlyRegister) {
        // The result is deferred until the cancellation check answers, and its boolean decides
        // between success and sign-out.
        AccountCancellationManager.instance.checkStatus(activity, cancellationPending -> {
            onSignInResult(activity, isNewlyRegister, fcsdkUser, cancellationPending);
        });
    }

    public final void onSignInResult(Activity activity, boolean isNewlyRegister, FCSDKUser user, boolean cancellationPending) {
        // With a cancellation pending, the user is signed out and no success callback is sent.
        if (cancellationPending) {
            signOut(activity);
        } else {
            FCLog.i("Sign in succeeded, isUserRegister: " + isNewlyRegister + ", " + user.toString());
            // Success is reported before any tracking, so the game gets the user even if a later
            // step throws.
            SignInCallbacks.instance.onSignInComplete(null, user);

            SdkCore providerRouter = SdkCore.getInstance();
            SignOutCallback3 signOutListener = new SignOutCallback3(this);
            // The store's sign-out listener is registered only in store mode and only when a store
            // provider is present.
            if (SessionManager.getInstance().storeMode) {
                StoreInterface store = providerRouter.storeHolder.provider;
                if (store != null) {
                    store.setSignOutListener(activity, signOutListener);
                }
            }
            // A new registration tracks "register" and then "login", while a returning user tracks
            // only "login"; both carry the user id as JSON.
            if (isNewlyRegister) {
                HashMap<String, String> registerParams = new HashMap<>();
                registerParams.put("userId", user.getFCSDKUserId());
                SdkCore.getInstance().adHolder.trackEvent(activity, "register", new JSONObject(registerParams));
            }

            HashMap<String, String> loginParams = new HashMap<>();
            loginParams.put("userId", user.getFCSDKUserId());
            SdkCore.getInstance().adHolder.trackEvent(activity, "login", new JSONObject(loginParams));
            SdkCore.getInstance().logEvent(LogEvent.LOGIN_SUCCESS);
            SdkCore.getInstance().logGameEvent(LogEvent.GAME_EVENT_LOGIN_IN.getAction(), null);

            String pushType = CommonCapabilities.getInstance().getPushType();
            // sendPushToken runs only when a push type is configured and a session key exists.
            if (!TextUtils.isEmpty(pushType)) {
                String sessionKey = SessionManager.getInstance().sessionKey;
                SessionManager sessionManager = SessionManager.getInstance();
                if (TextUtils.isEmpty(sessionManager.storeTypeDetail)) {
                    sessionManager.storeTypeDetail = LocalStorage.getInstance().getStoreType();
                }

                String storeType = sessionManager.storeTypeDetail;
                if (!TextUtils.isEmpty(sessionKey)) {
                    AccountTransferRepository.getInstance().sendPushToken(storeType, sessionKey, pushType);
                }
            }

            SdkComponents.getInstance().purchaseManager.autoRecoverOrders(activity);
            // A SESSION START event is sent with a random UUID and the time in whole seconds; for
            // example, 12345 ms becomes 12.
            String uuid = UUID.randomUUID().toString();
            long timestampSeconds = System.currentTimeMillis() / 1000;
            SessionEntity sessionEntity = new SessionEntity("START", 0L);
            String json = JsonUtil.toJSONString(sessionEntity);
            UserEventEntity userEventEntity = new UserEventEntity(uuid, "LCXCOMMON", "SESSION",
                    timestampSeconds, json, null);
            ArrayList<UserEventEntity> list = new ArrayList<>();
            list.add(userEventEntity);
            SendUserEventsRequestEntity eventsRequestEntity = new SendUserEventsRequestEntity(list);
            AccountTransferRepository.getInstance().sendUserEvents(eventsRequestEntity, new SendEventCallback());
            CustomerServiceManager.getInstance().startPolling(true, activity);
            RiskHandler riskHandler = RiskHandler.INSTANCE;
            // If a risk recheck was flagged after signIn cleared the flag, the flag is cleared
            // again and the fresh session is signed out right after success.
            if (riskHandler.recheckPending) {
                riskHandler.recheckPending = false;
                signOut(activity);
            }
        }
    }

    public static void signOut(Activity activity) {
        if (SessionManager.getInstance().isSignedIn()) {
            // The token is read while the session is still signed in, before clearSession runs,
            // and is later sent to the server sign-out.
            String signInSessionToken = SessionManager.getInstance().getSignInSessionToken();
            SessionManager.getInstance().clearSession();

            GovernmentPolicyManager governmentPolicyManager = GovernmentPolicyManager.INSTANCE;
            // Cancelling and nulling the timer means a later sign-out skips this step.
            if (governmentPolicyManager.timer != null) {
                FCLog.d("gov cancel timer.");
                governmentPolicyManager.timer.cancel();
                governmentPolicyManager.timer = null;
            }

            // Sign-out is reported to the caller before the server and store sign-out requests are
            // issued.
            SignInCallbacks.instance.onSignOutComplete("The user sign out success");

            AccountTransferRepository.getInstance().signOut(signInSessionToken, new SignOutCallback());
            SessionManager sessionManager = SessionManager.getInstance();
            if (TextUtils.isEmpty(sessionManager.storeTypeDetail)) {
                sessionManager.storeTypeDetail = LocalStorage.getInstance().getStoreType();
            }

            SdkCore.getInstance().signOutOnMainThread(activity, sessionManager.storeTypeDetail, new SignOutCallback2());
        }
        // Polling stops even when no one was signed in.
        CustomerServiceManager.getInstance().stopPolling(true);
    }

    public final void getInGameUserInfo(FCSDK.GetInGameUserInfoResultCallback callback) {
        // A null callback makes the call a silent no-op.
        if (callback == null) {
            return;
        }

        if (!SessionManager.getInstance().isSignedIn()) {
            FCSDKError err = new DetailedError(FCSDKErrorCode.SIGN_IN_REQUIRED,
                    "Please sign in first to user the API.");
            FCLog.e("Getting in-game user info failed: " + err);
            // Without a session the callback gets SIGN_IN_REQUIRED at once, and no request is
            // sent.
            callback.onComplete(err, null);
        } else {
            AccountTransferRepository instance = AccountTransferRepository.getInstance();
            instance.getInGameUserInfo((errorObj, jsonObj) -> {
                FCSDKError fcsdkError = (FCSDKError) errorObj;
                String response = (String) jsonObj;
                if (fcsdkError != null) {
                    FCLog.e("Fetching in-game user info failed: " + fcsdkError);
                    callback.onComplete(fcsdkError, null);
                } else {
                    FCLog.i("In-game user info fetched.");
                    List list = JsonUtil.toList(response, new UserInfoTypeToken());
                    // A response that parses to null still yields an empty list, so success always
                    // passes a non-null list.
                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    callback.onComplete(null, list);
                }
            });
        }
    }

}
