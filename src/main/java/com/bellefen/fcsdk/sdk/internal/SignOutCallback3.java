/*
 * Runs the local part of sign-out once a prior step completes, and only when a session exists. It
 * clears the session, cancels and drops the government policy timer, reports sign-out to the
 * shared callbacks, then asks the server to sign out.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;

public final class SignOutCallback3 implements FunctionalCallback<String> {
    public final SignInManager owner;

    public SignOutCallback3(SignInManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(String message) {
        if (SessionManager.getInstance().isSignedIn()) {
            // The token is read before clearSession because the server sign-out call at the end
            // still needs it.
            String token = SessionManager.getInstance().getSignInSessionToken();
            SessionManager.getInstance().clearSession();
            GovernmentPolicyManager policyManager = GovernmentPolicyManager.INSTANCE;
            if (policyManager.timer != null) {
                FCLog.d("gov cancel timer.");
                policyManager.timer.cancel();
                policyManager.timer = null;
            }
            SignInCallbacks.instance.onSignOutComplete("The user sign out success");
            AccountTransferRepository.getInstance().signOut(token, new SignOutCallback());
        }
    }
}
