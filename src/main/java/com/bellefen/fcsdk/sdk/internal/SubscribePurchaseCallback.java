/*
 * Handles the first step of a subscription purchase, which is the store's result for a product. A
 * store error is converted to a DetailedError, logged, and ends the purchase through
 * PurchaseManager. A successful result is logged as both a store success and a payment, and then
 * its original order id, its receipt and the product's price and price code are sent to the
 * server, with ReceiptVerifyCallback continuing the flow. ReceiptVerifyCallback reads manager,
 * product, callback and activity from this object.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.SubscribeResultCallbackAdapter;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StorePurchaseResult;

public final class SubscribePurchaseCallback implements FunctionalCallback2 {

    public final PurchaseManager manager;
    public final Product product;
    public final SubscribeResultCallbackAdapter callback;
    public final Activity activity;

    public SubscribePurchaseCallback(PurchaseManager manager, Product product,
                              SubscribeResultCallbackAdapter callback, Activity activity) {
        this.manager = manager;
        this.product = product;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onComplete(Object error, Object data) {
        FCCommonError commonError = (FCCommonError) error;
        StorePurchaseResult result = (StorePurchaseResult) data;
        if (commonError != null) {
            // The store's numeric error code is looked up as an FCSDKErrorCode, and the store's
            // message and inner error are kept.
            DetailedError detailedError = new DetailedError(FCSDKErrorCode.find(commonError.errorCode.getErrorCode()),
                commonError.errorMessage, commonError.internalError);
            FCLog.e("Failed to subscribe from store: " + detailedError);
            PurchaseLogger.logStorePurchaseError(product, true, null, detailedError);
            PurchaseManager.completeWithError(manager, detailedError, callback);
            return;
        }
        FCLog.i("Store subscribe successfully.");
        PurchaseLogger.logStorePurchaseSuccess(product, result, null, true);
        PurchaseLogger.logPaySuccess(product, result, null, false);

        AccountTransferRepository.getInstance().subscribe(result.getOriginalOrderId(),
            result.getReceipt(), product.getPrice(),product.getPriceCode(), new ReceiptVerifyCallback(this, result));
    }
}
