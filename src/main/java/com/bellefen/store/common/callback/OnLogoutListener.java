package com.bellefen.store.common.callback;

/**
 * Told when the store account has been logged out, with the logout message.
 */
public interface OnLogoutListener {

    void onLogout(String message);
}
