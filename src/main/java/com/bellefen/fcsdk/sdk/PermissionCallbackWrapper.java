/*
 * Relays the permission names from a PermissionUtils registration listener to the public
 * permission callback. The varargs array is passed through as is.
 */
package com.bellefen.fcsdk.sdk;

import com.bellefen.fcsdk.sdk.common.permission.PermissionUtils;

public final class PermissionCallbackWrapper implements PermissionUtils.OnRegisterPermissionListener {

    public final FCSDK.OnRequestPermissionCallback callback;

    public PermissionCallbackWrapper(FCSDK.OnRequestPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onRegisterPermissionsComplete(String... strings) {
        FCSDK.OnRequestPermissionCallback cb = callback;
        // When no callback was given, the result is dropped silently.
        if (cb != null) {
            cb.onRegisterPermissionsComplete(strings);
        }
    }
}
