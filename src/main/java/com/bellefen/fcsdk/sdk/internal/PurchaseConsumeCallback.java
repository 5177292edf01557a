/*
 * Handles the result of consuming purchase receipts. A failure is turned into a DetailedError,
 * logged through the parent purchase's receipt handler, and the purchase is then completed with
 * completeWithError. A success is logged the same way and then passed to onPurchaseSuccess. Both
 * paths read the manager, product, activity and callback from the parent
 * SubscribePurchaseCallback, reached through holder.parent.
 */
package com.bellefen.fcsdk.sdk.internal;

import androidx.annotation.Nullable;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreFinishPurchaseResult;

import java.util.List;

public final class PurchaseConsumeCallback implements FunctionalCallback2 {
    public final ReceiptVerifyCallback holder;
    public final List receipts;

    public PurchaseConsumeCallback(ReceiptVerifyCallback holder, List receipts) {
        this.holder = holder;
        this.receipts = receipts;
    }

    @Override
    public void onComplete(@Nullable Object arg0, @Nullable Object arg1) {
        FCCommonError error = (FCCommonError) arg0;
        StoreFinishPurchaseResult result = (StoreFinishPurchaseResult) arg1;
        if (error != null) {
            // The common error's code is mapped to an FCSDKErrorCode with find, and the error's
            // message and inner error are kept.
            FCSDKErrorCode errCode = FCSDKErrorCode.find(error.errorCode.getErrorCode());
            DetailedError detailedError = new DetailedError(errCode, error.errorMessage, error.internalError);
            FCLog.e("Failed to consume receipts: " + detailedError);
            SubscribePurchaseCallback purchaseCallback = holder.parent;
            // The failure is logged together with the receipts that were being consumed, and only
            // after that is the purchase completed with the error.
            purchaseCallback.manager.receiptHandler.logStoreConsumeError(purchaseCallback.product, true, null, receipts, detailedError, false);
            purchaseCallback = holder.parent;
            PurchaseManager.completeWithError(purchaseCallback.manager, detailedError, purchaseCallback.callback);
            return;
        }
        FCLog.i("Receipts successfully consumed.");
        SubscribePurchaseCallback purchaseCallback = holder.parent;
        purchaseCallback.manager.receiptHandler.logStoreConsumeSuccess(purchaseCallback.product, true, null, result, false);
        purchaseCallback = holder.parent;
        PurchaseManager.onPurchaseSuccess(purchaseCallback.manager, purchaseCallback.activity, null, purchaseCallback.product, purchaseCallback.callback);
    }
}
