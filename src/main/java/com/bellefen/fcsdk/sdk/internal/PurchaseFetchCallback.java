/*
 * Handles the result of a store product-detail query made for a purchase and decides how the
 * purchase continues. When details come back, the first merged product is used to create the
 * purchase transaction. When they do not, the purchase goes on with the product it started with if
 * the wallet is enabled, and otherwise ends with a purchase error. Both continuing paths hand the
 * same manager, activity, payload and result callback to CreatePurchaseCallback.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.PurchaseResultAdapter;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;

import java.util.List;

public final class PurchaseFetchCallback implements FunctionalCallback2 {

    public final PurchaseManager manager;
    public final List products;
    public final Activity activity;
    public final String payload;
    public final PurchaseResultAdapter callback;
    /**
     * The product the purchase started with; used as is when no details come back.
     */
    public final Product product;

    public PurchaseFetchCallback(PurchaseManager manager, List products, Activity activity, String payload, PurchaseResultAdapter callback, Product product) {
        this.manager = manager;
        this.products = products;
        this.activity = activity;
        this.payload = payload;
        this.callback = callback;
        this.product = product;
    }

    @Override
    public final void onComplete(Object o, Object o2) {
        // The first argument is the query error and the second the list of fetched details; an
        // error, a null list or an empty list all count as a failed query.
        FCCommonError fCCommonError = (FCCommonError) o;
        List list = (List) o2;
        if (fCCommonError == null && list != null && !list.isEmpty()) {
            // The merged list is read at index 0, so only its first product is bought.
            Product product = (Product) PurchaseManager.mergeProductDetails(this.manager, this.products, list).get(0);
            PurchaseLogger.logQueryProductSuccess(product, false);
            FCLog.i("Creating purchase transaction.");
            AccountTransferRepository.getInstance().createPurchase(product, this.payload,
                    new CreatePurchaseCallback(this.manager, this.activity, product, this.payload, this.callback));
        } else if (SessionManager.getInstance().walletEnabled) {
            FCLog.i("Failed to get product detail, but the wallet is enabled, continues purchase process.");
            FCLog.i("Creating purchase transaction.");
            AccountTransferRepository.getInstance().createPurchase(this.product, this.payload,
                    new CreatePurchaseCallback(this.manager, this.activity, this.product, this.payload, this.callback));
        } else {
            DetailedError internalError = new DetailedError(FCSDKErrorCode.PURCHASE_ERROR, "Fetching product detail from store failed.");
            FCLog.e(internalError.getErrorMessage());
            PurchaseLogger.logStorePurchaseError(this.product, false, null, internalError);
            PurchaseManager.completeWithError(this.manager, internalError, this.callback);
        }
    }
}
