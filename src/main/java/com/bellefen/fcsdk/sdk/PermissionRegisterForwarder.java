/*
 * Forwards PermissionUtils' registration result to the public permission callback, handing over
 * the same varargs array it received.
 */
package com.bellefen.fcsdk.sdk;

import com.bellefen.fcsdk.sdk.common.permission.PermissionUtils;

public final class PermissionRegisterForwarder implements PermissionUtils.OnRegisterPermissionListener {

    public final FCSDK.OnRequestPermissionCallback callback;

    public PermissionRegisterForwarder(FCSDK.OnRequestPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onRegisterPermissionsComplete(String... strings) {
        FCSDK.OnRequestPermissionCallback callback = this.callback;
        // The field is read once into a local, and a null callback makes the forward a no-op.
        if (callback != null) {
            callback.onRegisterPermissionsComplete(strings);
        }
    }
}
