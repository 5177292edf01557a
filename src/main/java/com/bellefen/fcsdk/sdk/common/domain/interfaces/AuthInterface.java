/*
 * Sign-in contract with lifecycle hooks. The signIn callback puts the String value before the
 * FCCommonError, the reverse of the payment callbacks, and signOut reports only an error.
 */
package com.bellefen.fcsdk.sdk.common.domain.interfaces;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

public interface AuthInterface extends BaseInterface {

    void signIn(Activity activity, FunctionalCallback2<String, FCCommonError> callback);

    void signOut(Activity activity, FunctionalCallback<FCCommonError> callback);

    boolean isStoreIdTokenEqual(String storeUserId, String idToken);
}
