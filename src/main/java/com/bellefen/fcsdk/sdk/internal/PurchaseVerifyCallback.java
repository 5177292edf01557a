/*
 * Handles the server's answer to a store-receipt verification and decides how the purchase ends.
 * An error ends the purchase with that error, after a risk alert when the code is the
 * invalid-receipt code; a PURCHASE_NEED_TO_VERIFY status schedules another verification of the
 * same order; anything else is treated as success, logged, and passed to the SDK core to finish
 * the purchase, whose outcome reaches a ReceiptConsumeCallback. Its state comes from the wrapped
 * StorePurchaseCallback (manager, activity, product, order entity, result callback) and the store
 * result given at construction.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.view.View;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StorePurchaseResult;
import com.bellefen.fcsdk.sdk.common.widgets.FCAlertDialog;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.CreatePurchaseResponseEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.PurchaseVerifyResponseEntity;

import java.util.Collections;
import java.util.List;

public final class PurchaseVerifyCallback implements FunctionalCallback2 {
    public final StorePurchaseCallback purchaseCallback;
    public final StorePurchaseResult purchaseResult;

    public PurchaseVerifyCallback(StorePurchaseCallback storePurchaseCallback, StorePurchaseResult storePurchaseResult) {
        this.purchaseCallback = storePurchaseCallback;
        this.purchaseResult = storePurchaseResult;
    }

    /**
     * The error takes priority: when fCSDKError is non-null the response entity is ignored
     * entirely.
     */
    public final void handleVerifyResult(PurchaseVerifyResponseEntity purchaseVerifyResponseEntity, final FCSDKError fCSDKError) {
        if (fCSDKError != null) {
            AccountTransferLogger.logError(fCSDKError, "Failed to validate receipts from server: ");
            PurchaseLogger purchaseLogger = this.purchaseCallback.purchaseHelper.receiptHandler;
            PurchaseLogger.logPurchaseVerifyError(this.purchaseCallback.product, false, this.purchaseCallback.entity.getId(), fCSDKError);
            // For an invalid receipt the purchase does not complete at once; it completes with the
            // same error only when the user presses the alert's back or close button, since both
            // share this one listener.
            if (fCSDKError.getErrorCode() == FCSDKErrorCode.PURCHASE_RECEIPT_INVALID.getErrorCode()) {
                PurchaseManager purchaseManager2 = this.purchaseCallback.purchaseHelper;
                final FunctionalCallback functionalCallback = this.purchaseCallback.callback;
                Activity activity2 = this.purchaseCallback.activity;
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        PurchaseVerifyCallback purchaseVerifyCallback = PurchaseVerifyCallback.this;
                        PurchaseManager.completeWithError(purchaseVerifyCallback.purchaseCallback.purchaseHelper, fCSDKError, functionalCallback);
                    }
                };
                purchaseManager2.getClass();
                FCResources fCResources = FCResources.getInstance(activity2);
                new FCAlertDialog(activity2, FCStyle.DialogStyle.B).setTitleText(fCResources.getString("fcsdk_payment_risk_alert_title")).setMessageText(fCResources.getString("fcsdk_payment_risk_alert_text")).setNegativeButton(FCStyle.ButtonStyle.LONG, fCResources.getString("fcsdk_quit_game_btn_back"), onClickListener).setCloseButton(onClickListener).show();
                return;
            }
            // Any other error completes immediately with no dialog.
            PurchaseManager.completeWithError(this.purchaseCallback.purchaseHelper, fCSDKError, this.purchaseCallback.callback);
            return;
        }
        // A null entity with no error skips this check and falls through to the success path
        // below.
        if (purchaseVerifyResponseEntity != null && "PURCHASE_NEED_TO_VERIFY".equals(purchaseVerifyResponseEntity.getStatus())) {
            // Verification of the same order id is scheduled again, and its result comes back
            // through a new PurchaseValidationCallback wrapping this one.
            this.purchaseCallback.purchaseHelper.schedulePurchaseVerify(this.purchaseCallback.entity.getId(), 1, 1000L, new PurchaseValidationCallback(this));
            return;
        }
        // Success path: the verified purchase is logged and handed on to be finished.
        PurchaseManager purchaseManager3 = this.purchaseCallback.purchaseHelper;
        Activity activity3 = this.purchaseCallback.activity;
        Product product3 = this.purchaseCallback.product;
        CreatePurchaseResponseEntity createPurchaseResponseEntity2 = this.purchaseCallback.entity;
        StorePurchaseResult storePurchaseResult2 = this.purchaseResult;
        PurchaseResultAdapter purchaseResultAdapter = this.purchaseCallback.callback;
        purchaseManager3.getClass();
        FCLog.i("Server validate the receipts successfully.");
        PurchaseLogger.logPurchaseVerifySuccess(product3, storePurchaseResult2, createPurchaseResponseEntity2.getId(), false);
        // The finish call gets a one-element list holding only the store's original order id, and
        // the same list instance is passed to the consume callback.
        List singletonList = Collections.singletonList(storePurchaseResult2.getOriginalOrderId());
        // Finishing runs asynchronously, so the caller's adapter receives the final result through
        // ReceiptConsumeCallback rather than from this method.
        SdkCore.getInstance().finishPurchaseAsync(activity3, false, createPurchaseResponseEntity2.getId(), storePurchaseResult2.getReceipt(), singletonList, new ReceiptConsumeCallback(purchaseManager3, product3, createPurchaseResponseEntity2, singletonList, purchaseResultAdapter, activity3));
    }

    @Override
    public final void onComplete(Object purchaseVerifyResponseEntity, Object fCSDKError) {
        handleVerifyResult((PurchaseVerifyResponseEntity) purchaseVerifyResponseEntity, (FCSDKError) fCSDKError);
    }
}
