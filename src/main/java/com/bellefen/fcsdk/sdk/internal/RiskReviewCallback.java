/*
 * Handles the server's risk-review reply during a purchase. If the request failed, or the reply
 * does not parse into purchase data with a purchase inside, it logs a transaction-creation failure
 * and completes the purchase with an error. Otherwise the parsed purchase goes to
 * onTransactionCreated with the activity, product, order id and callback.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.internal.repository.entities.risk.RiskReviewPurchaseDataEntity;
import com.google.gson.JsonElement;

public final class RiskReviewCallback implements FunctionalCallback2<FCSDKError, JsonElement> {
    public final Activity activity;
    public final PurchaseResultAdapter callback;
    public final Product product;
    public final PurchaseManager purchaseHelper;
    public final String orderId;

    public RiskReviewCallback(PurchaseManager purchaseHelper, Activity activity, Product product, String orderId, PurchaseResultAdapter callback) {
        this.purchaseHelper = purchaseHelper;
        this.activity = activity;
        this.product = product;
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    public final void onComplete(FCSDKError error, JsonElement response) {
        if (error != null) {
            PurchaseLogger.logPurchaseTransactionCreatedError(this.product);
            PurchaseManager.completeWithError(this.purchaseHelper, error, this.callback);
            return;
        }
        // A null result and a null purchase both lead to SYSTEM_ERROR with the message "parse
        // error", after the same failure log as a request error.
        RiskReviewPurchaseDataEntity purchaseData = JsonUtil.toObject(response, RiskReviewPurchaseDataEntity.class);
        if (purchaseData != null && purchaseData.getPurchase() != null) {
            PurchaseManager.onTransactionCreated(this.purchaseHelper, this.activity, purchaseData.getPurchase(), this.product, this.orderId, this.callback);
            return;
        }
        PurchaseLogger.logPurchaseTransactionCreatedError(this.product);
        PurchaseManager.completeWithError(this.purchaseHelper, new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), this.callback);
    }
}
