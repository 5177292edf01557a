/*
 * Finishes a store purchase after the store has consumed its receipts. A store error becomes a
 * DetailedError, which is logged with the purchase id and receipts and reported through the
 * purchase manager. On success the result is logged and the order goes to the manager's success
 * path with the activity, purchase id and product.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreFinishPurchaseResult;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.CreatePurchaseResponseEntity;

import java.util.List;

public final class ReceiptConsumeCallback implements FunctionalCallback2<FCCommonError, StoreFinishPurchaseResult> {
    public final Activity activity;
    public final PurchaseResultAdapter callback;
    public final CreatePurchaseResponseEntity entity;
    public final Product product;
    public final List receipts;
    public final PurchaseManager purchaseHelper;

    public ReceiptConsumeCallback(PurchaseManager purchaseHelper, Product product, CreatePurchaseResponseEntity entity, List receipts, PurchaseResultAdapter callback, Activity activity) {
        this.purchaseHelper = purchaseHelper;
        this.product = product;
        this.entity = entity;
        this.receipts = receipts;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onComplete(FCCommonError commonError, StoreFinishPurchaseResult finishPurchaseResult) {
        if (commonError != null) {
            // The store's error code is mapped to an FCSDKErrorCode by its code value; the message
            // and internal error are kept as they are.
            FCSDKErrorCode errorCode = FCSDKErrorCode.find(commonError.errorCode.getErrorCode());
            DetailedError error = new DetailedError(errorCode, commonError.errorMessage, commonError.internalError);
            FCLog.e("Failed to consume receipts: " + error);
            // The false arguments go to the logger unchanged. The entity's id is the order id used
            // both in the log and in the success call.
            PurchaseLogger.logStoreConsumeError(this.product, false, this.entity.getId(), this.receipts, error, false);
            PurchaseManager.completeWithError(this.purchaseHelper, error, this.callback);
            return;
        }
        FCLog.i("Receipts successfully consumed.");
        PurchaseLogger.logStoreConsumeSuccess(this.product, false, this.entity.getId(), finishPurchaseResult, false);
        PurchaseManager.onPurchaseSuccess(this.purchaseHelper, this.activity, this.entity.getId(), this.product, this.callback);
    }
}
