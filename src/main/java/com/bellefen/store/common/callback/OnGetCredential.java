package com.bellefen.store.common.callback;

/**
 * Result of a store sign-in: where the login came from and the credential JSON for the SDK, or an
 * error code and message.
 */
public interface OnGetCredential {

    void onGetToken(String from, String result);

    void onError(int code, String message);
}
