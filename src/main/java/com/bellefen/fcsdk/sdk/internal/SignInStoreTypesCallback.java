/*
 * Handles the list of sign-in store types. On success it drops GUEST and, when exactly one type is
 * left, signs in with that type's detail using the bootstrap's activity; an error is only logged.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.SignInStoreType;

import java.util.List;

public final class SignInStoreTypesCallback implements FCSDK.GetSignInStoreTypesCallback {

    public final SdkBootstrap handler;

    public SignInStoreTypesCallback(SdkBootstrap handler) {
        this.handler = handler;
    }

    @Override
    public void onComplete(FCSDKError error, List signInStoreTypes) {
        if (null == error) {
            if (signInStoreTypes != null) {
                // This removes from the caller's own list. For example, [GUEST, X] becomes [X] and
                // signs in with X, while two non-guest types lead to no sign-in.
                signInStoreTypes.remove(SignInStoreType.GUEST);
                if (1 == signInStoreTypes.size()) {
                    String storeTypeDetail = ((SignInStoreType) signInStoreTypes.get(0)).getDetail();
                    SignInManager signInManager = SdkComponents.getInstance().signInManager;
                    signInManager.signIn(handler.activity, storeTypeDetail);
                }
            }
        } else {
            AccountTransferLogger.logError(error, "Get sign in store types failed: ");
        }
    }
}
