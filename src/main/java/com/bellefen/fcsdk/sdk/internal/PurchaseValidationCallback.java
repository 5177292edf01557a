/*
 * Handles the result of a retried server validation of a purchase receipt. On success it logs the
 * retry and the verification, then asks SdkCore to finish the purchase for the store's original
 * order id and hands over a ReceiptConsumeCallback to carry on. On failure it logs the error three
 * times and ends the purchase through PurchaseManager.completeWithError. All context (manager,
 * activity, product, the created purchase entity and the result adapter) is read from the outer
 * PurchaseVerifyCallback and its purchaseCallback.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StorePurchaseResult;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.CreatePurchaseResponseEntity;

import java.util.Collections;
import java.util.List;

public final class PurchaseValidationCallback implements FunctionalCallback2<Integer, FCSDKError> {
    public final PurchaseVerifyCallback outer;

    public PurchaseValidationCallback(PurchaseVerifyCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void onComplete(Integer attemptId, FCSDKError error) {
        if (error == null) {
            PurchaseLogger.logPurchaseVerifyRetrySuccess(outer.purchaseCallback.entity.getId(), attemptId, outer.purchaseResult);
            // The local variable shadows the field with the same reference, so the reads below
            // match those above.
            PurchaseVerifyCallback outer = this.outer;
            PurchaseManager owner = outer.purchaseCallback.purchaseHelper;
            Activity activity = outer.purchaseCallback.activity;
            Product product = outer.purchaseCallback.product;
            CreatePurchaseResponseEntity entity = outer.purchaseCallback.entity;
            StorePurchaseResult purchaseResult = outer.purchaseResult;
            PurchaseResultAdapter callback = outer.purchaseCallback.callback;
            FCLog.i("Server validate the receipts successfully.");
            PurchaseLogger.logPurchaseVerifySuccess(product, purchaseResult, entity.getId(), false);
            // Only one order id, the original one from the store result, is finished;
            // singletonList gives an immutable one-element list.
            List orderIds = Collections.singletonList(purchaseResult.getOriginalOrderId());
            // ReceiptConsumeCallback gets the same orderIds, owner and callback to carry on after
            // the server finish.
            SdkCore.getInstance().finishPurchase(activity, false, entity.getId(), purchaseResult.getReceipt(), orderIds,
                    new ReceiptConsumeCallback(owner, product, entity, orderIds, callback, activity));
        } else {
            AccountTransferLogger.logError(error, "Failed to validate receipts from server: ");
            PurchaseLogger.logPurchaseVerifyRetryError(outer.purchaseCallback.entity.getId(), attemptId, error);
            PurchaseLogger.logPurchaseVerifyError(outer.purchaseCallback.product, false, outer.purchaseCallback.entity.getId(), error);
            // On failure finishPurchase is never called; the manager, the error and the result
            // adapter go to completeWithError instead.
            PurchaseManager.completeWithError(outer.purchaseCallback.purchaseHelper, error, outer.purchaseCallback.callback);
        }
    }
}
