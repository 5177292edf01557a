/*
 * Handles the result of a customer service update poll. On error it logs the failure and reports
 * its code and message through CustomerServiceManager for the host. Otherwise it marks the host as
 * having no update when both counts are zero, and passes the new count to the host's listener when
 * one is registered.
 */
package com.bellefen.fcsdk.sdk.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.cs.CSUpdateEntity;
import com.bellefen.fcsdk.sdk.CustomerServiceListenerHolder;

public final class CustomerServiceUpdateCallback implements FunctionalCallback2 {
    public final CsUpdateCallback owner;


    public CustomerServiceUpdateCallback(@NonNull CsUpdateCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(@Nullable Object arg0, @Nullable Object arg1) {
        // arg0 carries the error and arg1 the update entity; the entity is only read when the
        // error is null.
        FCSDKError error = (FCSDKError) arg0;
        CSUpdateEntity entity = (CSUpdateEntity) arg1;
        if (error != null) {
            AccountTransferLogger.logError(error, "Failed to get cs update: ");
            CustomerServiceManager.reportPollError(this.owner.host, error.getErrorCode(), error.getErrorMessage());
            return;
        }
        // Both counts must be zero to set the flag, e.g. open 2 and new 0 leaves it unset; the
        // listener below is still told the new count, even when it is 0.
        if (entity.getOpenSum() == 0 && entity.getNewSum() == 0) {
            this.owner.host.setNoUpdate(true);
        }
        final CustomerServiceListenerHolder listenerHolder = this.owner.host.ticketHandler;
        if (listenerHolder != null) {
            int newSum = entity.getNewSum();
            FCSDK.CustomerServiceListener listener = listenerHolder.callback;
            if (listener != null) {
                listener.onUpdate(newSum);
            }
        }
    }
}
