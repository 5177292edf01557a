package com.bellefen.store.common.callback;

/**
 * Tells whether the token of a login provider is still valid.
 */
public interface CheckTokenCallBack {

    void onChecked(boolean result);
}
