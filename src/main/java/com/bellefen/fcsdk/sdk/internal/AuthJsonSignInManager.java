/*
 * Sign-in variant that can end early with a debug error read from a supplied auth JSON, and
 * otherwise runs the normal SignInManager flow.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.FCLog;

import org.json.JSONObject;

public final class AuthJsonSignInManager extends SignInManager {
    public final JSONObject authJson;

    public AuthJsonSignInManager(JSONObject authJson) {
        this.authJson = authJson;
    }

    @Override
    public final void signIn(Activity activity, String storeType) {
        DetailedError detailedError = DebugDataHelper.extractDebugError(this.authJson, "auth");
        // The normal flow runs unless a debug error was found and the debug tool is on; in that
        // case the error goes straight to the sign-in callbacks, with a null user.
        if (detailedError == null || !DebugToolUtil.isDebugToolEnabled()) {
            super.signIn(activity, storeType);
            return;
        }

        FCLog.d("debug sign-in error: " + detailedError);
        SignInCallbacks.instance.onSignInComplete(detailedError, null);
    }
}
