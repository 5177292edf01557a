/*
 * Completes a delete-user request. On error it logs and forwards the error to the optional result
 * callback. On success it clears the session, cancels the government policy timer, notifies
 * sign-in callbacks of the sign-out, then starts a sign-out with the stored sign-in type and
 * reports success with null.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;

public final class DeleteUserCallback implements  FunctionalCallback {
    public final SignInManager presenter;
    public final FCSDK.DeleteUserResultCallback resultCallback;
    public final Activity activity;

    public DeleteUserCallback(@NonNull SignInManager presenter, @Nullable FCSDK.DeleteUserResultCallback callback, @NonNull Activity activity) {
        this.presenter = presenter;
        this.resultCallback = callback;
        this.activity = activity;
    }

    @Override
    public void onComplete(@Nullable Object result) {
        // The single argument is the error, and it is null on success.
        FCSDKError error = (FCSDKError) result;
        if (error != null) {
            AccountTransferLogger.logError(error, "Deleting user failed: ");
            if (this.resultCallback != null) {
                this.resultCallback.onComplete(error);
            }
            return;
        }
        // Local state is cleared before the sign-out call, so the sign-out starts with the session
        // already cleared.
        FCLog.i("The user is deleted.");
        // delete info
        SessionManager.getInstance().clearSession();
        // cancel timer
        GovernmentPolicyManager policyManager = GovernmentPolicyManager.INSTANCE;
        // Setting the field to null after cancelling means a later pass finds no timer to cancel.
        if (policyManager.timer != null) {
            FCLog.d("gov cancel timer.");
            policyManager.timer.cancel();
            policyManager.timer = null;
        }
        // signOut Callback
        SignInCallbacks.instance.onSignOutComplete("The user sign out success");
        // Sign Out
        SessionManager sessionManager = SessionManager.getInstance();
        // When the session has no store type detail, it is refilled from local storage so the
        // sign-out still receives a type.
        if (TextUtils.isEmpty(sessionManager.storeTypeDetail)) {
            sessionManager.storeTypeDetail = LocalStorage.getInstance().getStoreType();
        }
        String signInType = sessionManager.storeTypeDetail;
        // On success resultCallback, when set, is called with null once the sign-out is started.
        SdkCore.getInstance().signOutOnMainThread(this.activity, signInType, new SignOutCallback2());
        if (this.resultCallback != null) {
            this.resultCallback.onComplete(null);
        }
    }
}
