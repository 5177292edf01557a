/*
 * Completes a retry of incomplete purchases once the store consume step has finished. On error it
 * converts the common error into a DetailedError, logs it, records a consume failure with the
 * receipts through the manager's receiptHandler, and reports the error with no result. On success
 * it records the consume result and reports the PurchaseResult given at construction.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.PurchaseResult;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreFinishPurchaseResult;

import java.util.ArrayList;

public final class RetryPurchasesCallback implements FunctionalCallback2<FCCommonError, StoreFinishPurchaseResult> {

    public final FCSDK.RetryIncompletePurchasesCallback callback;
    public final PurchaseManager manager;
    public final ArrayList receipts;
    /**
     * 最终的 FCSDK 支付结果
     */
    public final PurchaseResult result;

    public RetryPurchasesCallback(PurchaseManager manager, ArrayList receipts, FCSDK.RetryIncompletePurchasesCallback callback, PurchaseResult result) {
        this.manager = manager;
        this.receipts = receipts;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onComplete(FCCommonError error, StoreFinishPurchaseResult consumeResult) {
        if (error != null) {
            FCSDKErrorCode errorCode = FCSDKErrorCode.find(error.errorCode.getErrorCode());
            DetailedError errorInfo = new DetailedError(errorCode, error.errorMessage, error.internalError);
            FCLog.e("Failed to consume receipts: " + errorInfo);
            // The failure is recorded before the caller is notified.
            manager.receiptHandler.logStoreConsumeError(null, false, null, receipts, errorInfo, true);
            callback.onComplete(errorInfo, null);

        } else {
            FCLog.i("Receipts successfully consumed.");
            manager.receiptHandler.logStoreConsumeSuccess(null, false, null, consumeResult, true);

            // The reported result is the one from the constructor; consumeResult is used only for
            // the success log.
            callback.onComplete(null, result);
        }
    }
}
