/*
 * Finishes a retry of incomplete subscriptions once the store has tried to consume the receipts.
 * It logs the outcome through the purchase manager's receipt handler and then reports to the
 * caller. On failure the store error becomes a DetailedError and is passed with a null result; on
 * success the PurchaseResult captured at construction is passed with no error.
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

public final class RetryReceiptsCallback implements FunctionalCallback2<FCCommonError, StoreFinishPurchaseResult> {

    public final PurchaseManager purchaseManager;

    public final ArrayList receipts;

    public final FCSDK.RetryIncompleteSubscriptionsResultCallback callback;

    public final PurchaseResult result;

    public RetryReceiptsCallback(PurchaseManager purchaseManager, ArrayList receipts, FCSDK.RetryIncompleteSubscriptionsResultCallback callback, PurchaseResult result) {
        this.purchaseManager = purchaseManager;
        this.receipts = receipts;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void onComplete(FCCommonError error, StoreFinishPurchaseResult storeFinishPurchaseResult) {
        if (error != null) {
            // The store's numeric code is mapped to an FCSDKErrorCode through find, and the
            // message and internal error are carried over unchanged.
            DetailedError detailedError = new DetailedError(FCSDKErrorCode.find(error.errorCode.getErrorCode()), error.errorMessage, error.internalError);
            FCLog.e("Failed to consume receipts: " + detailedError);
            purchaseManager.receiptHandler.logStoreConsumeError(null, true, null, receipts, detailedError, true);
            callback.onComplete(detailedError, null);
        } else {
            FCLog.i("Receipts successfully consumed.");
            purchaseManager.receiptHandler.logStoreConsumeSuccess(null, true, null, storeFinishPurchaseResult, true);
            // The result passed on is the one captured when this callback was created;
            // storeFinishPurchaseResult is only logged.
            callback.onComplete(null, result);
        }
    }
}
