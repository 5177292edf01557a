/*
 * Handles one purchase verification attempt for a TimedCallbackTask. A confirmed purchase or a
 * hard failure completes the task's callback. A pending status or a server error schedules another
 * attempt through the task's owner with a longer wait.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.PurchaseVerifyResponseEntity;

public final class PurchaseVerifyRetryCallback implements FunctionalCallback2 {

    public final TimedCallbackTask context;
    public final long startTime;

    public PurchaseVerifyRetryCallback(TimedCallbackTask context, long startTime) {
        this.context = context;
        this.startTime = startTime;
    }

    @Override
    public final void onComplete(Object p, Object q) {
        // Unlike the other callbacks here, the response comes first and the error second.
        PurchaseVerifyResponseEntity response = (PurchaseVerifyResponseEntity) p;
        FCSDKError error = (FCSDKError) q;
        int nextDelayMs = context.delayMs + 1;
        // The next attempt is due nextDelayMs seconds after startTime, less the time already
        // spent, and never below zero; delayMs 2 with 1500 ms elapsed gives 3000 minus 1500, a
        // 1500 ms wait.
        long delayMs = Math.max(nextDelayMs * 1000L - (System.currentTimeMillis() - startTime), 0);

        if (error == null) {
            if (response != null) {
                String purchaseStatus = response.getStatus();
                if ("PURCHASE_SUCCESS".equals(purchaseStatus)) { // success
                    // Success passes the current delay count with a null error.
                    context.callback.onComplete(context.delayMs, null);
                } else if ("PURCHASE_IS_PROCESSING".equals(purchaseStatus)) { // still in processing - retry schedule
                    FCLog.i("Purchase verify is in processing.");
                    context.owner.schedulePurchaseVerify(context.key, nextDelayMs, delayMs, context.callback);
                } else { // something wrong
                    // Any other status text becomes the message of a SERVER_ERROR.
                    context.callback.onComplete(context.delayMs, new DetailedError(FCSDKErrorCode.SERVER_ERROR, purchaseStatus));
                }
            } else {
                context.callback.onComplete(context.delayMs, new DetailedError(FCSDKErrorCode.SERVER_ERROR, "parsing response error"));
            }
        } else {
            FCLog.e("Server error when retry purchase verify.");
            context.owner.schedulePurchaseVerify(context.key, nextDelayMs, delayMs, context.callback);
        }
    }
}
