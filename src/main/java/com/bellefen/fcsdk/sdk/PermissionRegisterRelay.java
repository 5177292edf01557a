/*
 * Relays a permission-registration result from PermissionUtils to the public permission callback,
 * with the varargs array passed straight through.
 */
package com.bellefen.fcsdk.sdk;

import com.bellefen.fcsdk.sdk.common.permission.PermissionUtils;

public final class PermissionRegisterRelay implements PermissionUtils.OnRegisterPermissionListener {

    public final FCSDK.OnRequestPermissionCallback callback;

    public PermissionRegisterRelay(FCSDK.OnRequestPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onRegisterPermissionsComplete(String... strings) {
        FCSDK.OnRequestPermissionCallback c = callback;
        // Skips the relay entirely when the callback is null.
        if (c != null) {
            c.onRegisterPermissionsComplete(strings);
        }
    }
}
