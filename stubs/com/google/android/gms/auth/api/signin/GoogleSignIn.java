// Stand-in for Google Sign-In's entry point. The account is made from the sign-in result: the
// "idToken" extra of the returned intent. A result without one is a failed sign-in (12500).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    static final String EXTRA_ID_TOKEN = "idToken";
    private static final int SIGN_IN_FAILED = 12500;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return new Task<>(null, new ApiException(SIGN_IN_FAILED, "No account in the sign-in result"));
        }
        return new Task<>(new GoogleSignInAccount(idToken), null);
    }
}
