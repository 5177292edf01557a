/*
 * Converts an internal result that carries an analytics-permission entity into the public
 * callback, which takes an error and a boolean.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.event.AnalyticsPermissionEntity;

public final class AnalyticsPermissionCallback implements FunctionalCallback2<FCSDKError, AnalyticsPermissionEntity> {
    public final FCSDK.GetAnalyticsPermissionResultCallback callback;

    public AnalyticsPermissionCallback(FCSDK.GetAnalyticsPermissionResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(FCSDKError error, AnalyticsPermissionEntity entity) {
        // On error the flag passed on is false. Otherwise the entity must be non-null, because its
        // opted-out flag is read directly.
        if (error != null) {
            this.callback.onComplete(error, false);
        } else {
            this.callback.onComplete(null, entity.isPersonalAnalyticsOptedOut());
        }
    }
}
